/*
 * Callbacks for a connected scale: live weight and full data, stored measurements, battery,
 * connection state, and user and bow events. ScaleDataReceiver drives the connection state,
 * weight, real-time data, stored data, battery and height-failure callbacks from local broadcasts.
 * It converts raw scale data into QNScaleData or QNScaleStoreData before calling them.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;

import java.util.List;

public interface QNScaleDataListener {
    void onGetRealTimeWeight(QNBleDevice device, double weight);

    void onGetRealTimeData(QNBleDevice device, QNScaleData data);

    /**
     * Each stored item is still raw, with its user and device attached; call generateScaleData on
     * it to get computed values.
     */
    void onGetStoreData(QNBleDevice device, List<QNScaleStoreData> storeDataList);

    void onGetBatteryData(QNBleDevice device, int battery);

    void onConnectionStateChange(QNBleDevice device, int state);

    void onMeasureHeightFail(QNBleDevice device);

    void onGetUserRegisterData(QNBleDevice device, int userIndex);

    void onGetUserDeleteData(QNBleDevice device, int result);

    void onGetUserVisitData(QNBleDevice device, int result);

    void onSyncUserInfoComplete(QNBleDevice device);

    void onGetBowLocation(QNBleDevice device, String location);

    void onGetBowSN(QNBleDevice device, String sn);
}
