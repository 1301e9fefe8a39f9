// Stand-in for the maker's link protocol: a start command and a plain big-endian measurement frame.
package com.qingniu.scale.decoder;

import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

public class ScaleProtocol {
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";

    public static byte[] startCommand(BleScale scale) {
        return new byte[]{0x20, (byte) ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit()};
    }

    public static BleScaleData decode(byte[] bytes) {
        if (bytes == null || bytes.length != 9 || bytes[0] != 0x10) {
            return null;
        }
        BleScaleData data = new BleScaleData();
        data.setWeight(u16(bytes, 1) / 100.0);
        data.setSteady((bytes[3] & 1) != 0);
        data.setResistance50(u16(bytes, 4));
        data.setResistance500(u16(bytes, 6));
        data.setHeartRate(bytes[8] & 0xFF);
        data.setMeasureTime(new Date());
        return data;
    }

    private static int u16(byte[] bytes, int i) {
        return (bytes[i] & 0xFF) << 8 | bytes[i + 1] & 0xFF;
    }
}
