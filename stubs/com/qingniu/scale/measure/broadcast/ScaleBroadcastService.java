// Stand-in for the maker's broadcast scale service: keeps the scale and user it was started with.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBroadcastService {
    public static BleScale scale;
    public static BleUser user;

    public static void start(Context context, BleScale bleScale, BleUser bleUser, boolean notCheckGps) {
        scale = bleScale;
        user = bleUser;
    }

    public static void stop(Context context) {
        scale = null;
        user = null;
    }
}
