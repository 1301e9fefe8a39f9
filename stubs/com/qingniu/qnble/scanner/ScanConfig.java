// Stand-in for the maker's scan settings: an empty default configuration.
package com.qingniu.qnble.scanner;

public class ScanConfig {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public ScanConfig build() {
            return new ScanConfig();
        }
    }
}
