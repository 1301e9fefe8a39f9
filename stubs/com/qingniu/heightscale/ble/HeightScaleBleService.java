// Stand-in for the maker's height scale service: keeps the scale and user it was started with.
package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class HeightScaleBleService {
    public static BleScale scale;
    public static BleUser user;

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        scale = bleScale;
        user = bleUser;
    }

    public static void stop(Context context) {
        scale = null;
        user = null;
    }
}
