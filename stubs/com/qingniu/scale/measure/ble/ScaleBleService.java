// Stand-in for the maker's BLE scale service: keeps the scale, user and WiFi info it was given.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;

public class ScaleBleService {
    public static BleScale scale;
    public static BleUser user;
    public static WSPWiFIInfo wifiInfo;

    public static void start(Context context, BleScale bleScale, BleUser bleUser) {
        scale = bleScale;
        user = bleUser;
    }

    public static void stop(Context context) {
        scale = null;
        user = null;
    }

    public static void setWiFiInfo(Context context, WSPWiFIInfo info) {
        wifiInfo = info;
    }
}
