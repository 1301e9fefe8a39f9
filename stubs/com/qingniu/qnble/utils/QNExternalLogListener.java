// Stand-in for the maker's log hook: receives each log line.
package com.qingniu.qnble.utils;

public interface QNExternalLogListener {
    void onExternalLog(String log);

    int maxFileSave();
}
