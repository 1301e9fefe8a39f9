/*
 * Firmware update events that OtaEventReceiver forwards from broadcasts: start, upgrading,
 * completion, a failure code and integer progress.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    void onOTAFailed(QNBleDevice device, int code);

    void onOTAProgress(QNBleDevice device, int progress);
}
