/*
 * Turns the scale library's local broadcasts into QNScaleDataListener calls for the current device
 * and user, both of which can be replaced while the receiver stays registered. Connection state,
 * weight, battery and height failure pass straight through. Full and stored measurements are first
 * wrapped as QNScaleStoreData with this receiver's user and device. Real-time data is then
 * computed at once with generateScaleData, while stored items are handed over raw for the app to
 * compute.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

public class ScaleDataReceiver extends BroadcastReceiver {
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    public ScaleDataReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    /**
     * Change the device or user here instead of building a new receiver; later broadcasts use the
     * new values, and results already delivered are not recomputed.
     */
    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // An intent without an action cannot match any case, so it is ignored.
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing extra defaults to 0 here, as it does in the weight and battery cases.
                listener.onConnectionStateChange(device, intent.getIntExtra("extra_state", 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                listener.onGetRealTimeWeight(device, intent.getDoubleExtra("extra_weight", 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                BleScaleData data = (BleScaleData) intent.getSerializableExtra("extra_data");
                // No data extra means the broadcast is dropped without any listener call.
                if (data == null) {
                    return;
                }
                listener.onGetRealTimeData(device, toStoreData(data).generateScaleData());
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA":
                // The cast is unchecked, so the element type is only checked as the loop reads
                // each item.
                List<BleScaleData> list = (List<BleScaleData>) intent.getSerializableExtra("extra_data");
                if (list == null) {
                    return;
                }
                // Every stored item gets the user and device current at receipt, and an empty list
                // still reaches the listener.
                List<QNScaleStoreData> storeData = new ArrayList<>();
                for (BleScaleData item : list) {
                    storeData.add(toStoreData(item));
                }
                listener.onGetStoreData(device, storeData);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA":
                listener.onGetBatteryData(device, intent.getIntExtra("extra_value", 0));
                break;
            case "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL":
                listener.onMeasureHeightFail(device);
                break;
            default:
                break;
        }
    }

    /**
     * The scale's values with this receiver's user and device, so data is computed for the user in one place.
     */
    private QNScaleStoreData toStoreData(BleScaleData data) {
        QNScaleStoreData store = new QNScaleStoreData();
        store.setWeight(data.getWeight());
        store.setMeasureTime(data.getMeasureTime());
        store.setResistance50(data.getResistance50());
        store.setResistance500(data.getResistance500());
        store.setHeartRate(data.getHeartRate());
        // The user is shared by reference, not copied, so later changes to that QNUser affect
        // results computed from this record.
        store.setUser(user);
        store.setBleDevice(device);
        return store;
    }
}
