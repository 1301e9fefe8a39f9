// Stand-in for the maker's advertisement parser: reads the AD structures (length, type, data) of a scan record.
package com.qingniu.qnble.scanner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScanRecord {
    private final Map<Integer, byte[]> manufacturerData = new HashMap<>();
    private String deviceName;
    private byte[] bytes;

    public static ScanRecord parseFromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        ScanRecord record = new ScanRecord();
        record.bytes = bytes;
        int i = 0;
        while (i < bytes.length) {
            int length = bytes[i++] & 0xFF;
            if (length == 0 || i + length > bytes.length) {
                break;
            }
            int type = bytes[i] & 0xFF;
            byte[] data = Arrays.copyOfRange(bytes, i + 1, i + length);
            if (type == 0xFF && data.length >= 2) {
                record.manufacturerData.put((data[0] & 0xFF) | (data[1] & 0xFF) << 8, Arrays.copyOfRange(data, 2, data.length));
            } else if (type == 0x08 || type == 0x09) {
                record.deviceName = new String(data, StandardCharsets.UTF_8);
            }
            i += length;
        }
        return record;
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
