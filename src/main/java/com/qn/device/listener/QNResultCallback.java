/*
 * Receives an outcome as a numeric code and message, as RegisterDeviceTask sends from CheckStatus.
 */
package com.qn.device.listener;

public interface QNResultCallback {
    void onResult(int code, String msg);
}
