/*
 * Base class for devices known only from an advertisement. readAdvertisement fills every field
 * from one ScanResult, and each subclass calls it first in its buildData before setting its own
 * field. Until that call, every getter returns a Java default.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * What the broadcast and kitchen devices read alike from an advertisement.
 */
abstract class AdvertisedDevice {
    private String mac;
    private String name;
    private String modeId;
    private int rssi;
    private double weight;

    /**
     * Package-private, so only classes in this package can fill the fields; each call overwrites
     * all five of them.
     */
    void readAdvertisement(ScanResult result) {
        mac = result.getDevice().getAddress();
        // Uses the name in the scan record and falls back to the Bluetooth device name when the
        // record has none, so the name can still end up null.
        name = result.getScanRecord().getDeviceName() != null ? result.getScanRecord().getDeviceName() : result.getDevice().getName();
        modeId = ScaleBleUtils.getModelId(result);
        rssi = result.getRssi();
        weight = ScaleBleUtils.getAdvertisedWeight(result);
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
}
