/*
 * Describes a connectable scale. Identity comes from a scan (address, name, signal strength),
 * while type, category, default algorithm and feature flags are looked up by model id in
 * SdkFileConfig. fromScanRecord parses raw advertisement bytes, rejects results that are not a
 * supported scale, then hands off to fromIdentifiers. fromIdentifiers can also be called on its
 * own when only the address and model id are known. Every feature getter tests whether the
 * features list contains one exact entry.
 */
package com.qn.device.out;

import internal.sdk.core.util.ScanResultChecker;
import internal.sdk.core.util.SdkFileConfig;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class QNBleDevice {
    private String mac;
    private String name;
    private String modeId;
    private int rssi;
    private int deviceType;
    private int scaleCategory;
    private int defaultAlgorithm;
    /**
     * Starts empty, so every feature getter returns false when no model entry is found.
     */
    private List<String> features = new ArrayList<>();

    public QNBleDevice fromScanRecord(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult result = new ScanResult(device, record, rssi);
        // Returns null instead of this for a rejected result, so callers must check; no field has
        // been set at this point.
        if (!ScaleBleUtils.isQNScale(result) || !ScanResultChecker.isSupported(result)) {
            return null;
        }
        name = record.getDeviceName() != null ? record.getDeviceName() : device.getName();
        this.rssi = rssi;
        // Name and rssi are set here because fromIdentifiers never touches them; a device built
        // only through fromIdentifiers keeps a null name and rssi 0.
        return fromIdentifiers(device.getAddress(), ScaleBleUtils.getModelId(result));
    }

    public QNBleDevice fromIdentifiers(String mac, String modelId) {
        this.mac = mac;
        this.modeId = modelId;
        // When no model entry exists, type, category, algorithm and features keep their previous
        // values: 0, 0, 0 and empty on a new object.
        JSONObject model = SdkFileConfig.getModel(modelId);
        if (model != null) {
            deviceType = model.optInt("type");
            scaleCategory = model.optInt("category");
            defaultAlgorithm = model.optInt("algorithm");
            // Splits on commas with no trimming: "wifi,bow" gives [wifi, bow], but "wifi, bow"
            // gives an entry with a leading space, so isSupportBow is false. The resulting list
            // has a fixed size.
            features = Arrays.asList(model.optString("features").split(","));
        }
        return this;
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

    public int getDeviceType() {
        return deviceType;
    }

    public int getScaleCategory() {
        return scaleCategory;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    /**
     * Matching uses whole entries, so case and spacing in the model config must match these
     * strings exactly.
     */
    public boolean getOneToOne() {
        return features.contains("one_to_one");
    }

    public boolean isSupportWifi() {
        return features.contains("wifi");
    }

    public boolean isAltBroadcast() {
        return features.contains("alt_broadcast");
    }

    public boolean isSupportEightElectrodes() {
        return features.contains("eight_electrodes");
    }

    public boolean isVaScale() {
        return features.contains("va");
    }

    public boolean isDisabledLegacyScale() {
        return features.contains("disabled_legacy");
    }

    public boolean isSupportBow() {
        return features.contains("bow");
    }

    public boolean isSupportReadDeviceInfo() {
        return features.contains("read_device_info");
    }
}
