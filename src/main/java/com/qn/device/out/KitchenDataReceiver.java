/*
 * Turns kitchen scale broadcasts into QNBleKitchenDataListener calls, tagging each one with the
 * device given through setDevice. On a connected state it first pushes the unit from
 * KitchenConfigManager to ScaleFoodietManager, so the unit is sent before the listener learns of
 * the connection.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qn.device.listener.QNBleKitchenDataListener;

public class KitchenDataReceiver extends BroadcastReceiver {
    private QNBleKitchenDevice device;
    private final QNBleKitchenDataListener listener;

    public KitchenDataReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    /**
     * Call this before broadcasts arrive; until then every callback receives a null device.
     */
    public void setDevice(QNBleKitchenDevice device) {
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
            case "com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA":
                // A missing weight extra is reported as 0.
                listener.onGetFoodScaleData(device, intent.getDoubleExtra("extra_weight", 0));
                break;
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                int state = intent.getIntExtra("extra_state", 0);
                QNBleKitchenConfig config = KitchenConfigManager.getInstance().getConfig();
                // The unit is sent only on STATE_CONNECTED and only when a config exists; in every
                // other case no unit is sent, but the listener is still told of the state.
                if (state == BluetoothProfile.STATE_CONNECTED && config != null) {
                    ScaleFoodietManager.setUnit(config.getUnit());
                }
                listener.onConnectionStateChange(device, state);
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onConnectError(device, intent.getIntExtra("extra_code", 0));
                break;
            default:
                break;
        }
    }
}
