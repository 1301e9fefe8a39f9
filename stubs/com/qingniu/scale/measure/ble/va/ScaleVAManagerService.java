// Stand-in for the maker's VA scale manager: keeps the scale and user it was started with.
package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleVAManagerService {
    private static final ScaleVAManagerService INSTANCE = new ScaleVAManagerService();
    public static BleScale scale;
    public static BleUser user;

    public static ScaleVAManagerService getInstance(Context context) {
        return INSTANCE;
    }

    public void startConnect(Context context, BleScale bleScale, BleUser bleUser) {
        scale = bleScale;
        user = bleUser;
    }

    public void stopConnect() {
        scale = null;
        user = null;
    }
}
