/*
 * Maps OTA broadcast actions to QNBleOTAListener calls for the device given through setDevice. A
 * general Bluetooth error broadcast is handled like an OTA failure and reported through
 * onOTAFailed.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleOTAListener;

public class OtaEventReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private final QNBleOTAListener listener;

    public OtaEventReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action cannot match any case, so it is ignored.
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_ota_start":
                listener.onOTAStart(device);
                break;
            case "action_ota_upgrading":
                listener.onOTAUpgrading(device);
                break;
            case "action_ota_completed":
                listener.onOTACompleted(device);
                break;
            case "action_ota_failed":
            // Shares the failure branch with the OTA failure action; both read the code from
            // extra_code and report 0 when it is absent.
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onOTAFailed(device, intent.getIntExtra("extra_code", 0));
                break;
            case "action_ota_progress":
                // Progress is read from extra_value, not extra_code, and defaults to 0.
                listener.onOTAProgress(device, intent.getIntExtra("extra_value", 0));
                break;
            default:
                break;
        }
    }
}
