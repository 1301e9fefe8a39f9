// Stand-in for the maker's WiFi scale service: keeps the scale and user it was started with and counts resets.
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleWspBleService {
    public static BleScale scale;
    public static BleUser user;
    public static int resetCount;

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        scale = bleScale;
        user = bleUser;
    }

    public static void stop(Context context) {
        scale = null;
        user = null;
    }

    public static void reset(Context context) {
        resetCount++;
    }
}
