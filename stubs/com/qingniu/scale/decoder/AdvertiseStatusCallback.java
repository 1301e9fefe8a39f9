// Stand-in for the maker's advertiser callback: told whether advertising started.
package com.qingniu.scale.decoder;

public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
