/*
 * Callbacks for each stage of a scale connection, from connecting through service discovery to
 * ready, plus disconnecting, disconnected and an error code.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

public interface QNBleConnectionChangeListener {
    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onServiceSearchComplete(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    void onDeviceReady(QNBleDevice device);

    void onConnectError(QNBleDevice device, int code);
}
