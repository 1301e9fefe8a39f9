/*
 * Kitchen device built from one advertisement plus a bluetooth flag that the caller supplies and
 * that is stored as given.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

public class QNBleKitchenDevice extends AdvertisedDevice {
    private boolean bluetooth;

    public void buildData(ScanResult result, boolean bluetooth) {
        readAdvertisement(result);
        this.bluetooth = bluetooth;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }
}
