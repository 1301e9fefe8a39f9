// Stand-in for the maker's kitchen scale manager: keeps the scale it was started with and the unit it was sent.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.scale.model.BleScale;

public class ScaleFoodietManager {
    private static final ScaleFoodietManager INSTANCE = new ScaleFoodietManager();
    public static BleScale scale;
    public static int unit;

    public static ScaleFoodietManager getInstance(Context context) {
        return INSTANCE;
    }

    public void startConnect(BleScale bleScale) {
        scale = bleScale;
    }

    public void stopConnect() {
        scale = null;
    }

    public static void setUnit(int value) {
        unit = value;
    }
}
