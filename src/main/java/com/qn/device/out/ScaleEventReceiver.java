/*
 * Turns scale broadcasts about on-scale user slots, user-info sync and WSP bow readings into calls
 * on one QNScaleDataListener. The receiver holds a device that setDevice can swap while it stays
 * registered, and every callback gets whichever device was set last. The broadcast's action picks
 * the callback. The int extra "extra_value" (0 when absent) or the string extra "extra_text"
 * supplies the argument.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNScaleDataListener;

public class ScaleEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    public ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are dropped here, because switching on a null string would
        // throw a NullPointerException.
        if (action == null) {
            return;
        }
        // Read once for every action, even though the sync-complete and bow cases ignore it.
        int value = intent.getIntExtra("extra_value", 0);
        switch (action) {
            // The GET and VA variants reach the same callback, so the listener cannot tell which
            // one the scale sent.
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA":
                listener.onGetUserRegisterData(device, value);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA":
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA":
                listener.onGetUserDeleteData(device, value);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA":
            case "com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA":
                listener.onGetUserVisitData(device, value);
                break;
            case "com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE":
                listener.onSyncUserInfoComplete(device);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION":
                listener.onGetBowLocation(device, intent.getStringExtra("extra_text"));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN":
                listener.onGetBowSN(device, intent.getStringExtra("extra_text"));
                break;
            default:
                break;
        }
    }
}
