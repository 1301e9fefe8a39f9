/*
 * Write hook that QNBleProtocolHandler calls to send bytes to a characteristic.
 */
package com.qn.device.listener;

public interface QNBleProtocolDelegate {
    void writeCharacteristicValue(String serviceUuid, String characteristicUuid, byte[] data);
}
