// Stand-in for the maker's enhanced advertiser: keeps the advertised unit and reports a start.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.scale.decoder.AdvertiseStatusCallback;

public class QNAdvertiseManager {
    public static int unit;
    private final AdvertiseStatusCallback callback;

    private QNAdvertiseManager(AdvertiseStatusCallback callback) {
        this.callback = callback;
    }

    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        return new QNAdvertiseManager(callback);
    }

    public void advertise(Context context, String mac, String modelId, int value) {
        unit = value;
        callback.onStartSuccess();
    }

    public void stop(Context context) {
    }
}
