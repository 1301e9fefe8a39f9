package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

public class QNBleKitchenDevice {
    private String mac;
    private String name;
    private String modeId;
    private int rssi;
    private double weight;
    private boolean bluetooth;

    public void buildData(ScanResult result, boolean bluetooth) {
        mac = result.getDevice().getAddress();
        name = result.getScanRecord().getDeviceName() != null ? result.getScanRecord().getDeviceName() : result.getDevice().getName();
        modeId = ScaleBleUtils.getModelId(result);
        rssi = result.getRssi();
        weight = ScaleBleUtils.getAdvertisedWeight(result);
        this.bluetooth = bluetooth;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRssi() {
        return rssi;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }
}
