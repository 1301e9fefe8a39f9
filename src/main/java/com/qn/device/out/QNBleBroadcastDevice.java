package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

public class QNBleBroadcastDevice {
    private String mac;
    private String name;
    private String modeId;
    private int rssi;
    private double weight;
    private boolean steady;

    public void buildData(Context context, ScanResult result) {
        mac = result.getDevice().getAddress();
        name = result.getScanRecord().getDeviceName() != null ? result.getScanRecord().getDeviceName() : result.getDevice().getName();
        modeId = ScaleBleUtils.getModelId(result);
        rssi = result.getRssi();
        weight = ScaleBleUtils.getAdvertisedWeight(result);
        steady = ScaleBleUtils.isSteady(result);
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

    public boolean isSteady() {
        return steady;
    }
}
