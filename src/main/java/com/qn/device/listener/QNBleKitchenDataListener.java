/*
 * Kitchen scale events that KitchenDataReceiver forwards from broadcasts: weight readings,
 * connection state changes and error codes.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

public interface QNBleKitchenDataListener {
    void onGetFoodScaleData(QNBleKitchenDevice device, double weight);

    void onConnectionStateChange(QNBleKitchenDevice device, int state);

    void onConnectError(QNBleKitchenDevice device, int code);
}
