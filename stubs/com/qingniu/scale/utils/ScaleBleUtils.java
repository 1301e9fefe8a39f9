// Stand-in for the maker's advertisement reader: scale type, model id, weight and steadiness from the maker data (company 0xFFFF).
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

public class ScaleBleUtils {
    private static final int[] TYPES = {100, 101, 120, 121, 123, 124, 140, 160};

    public static boolean isQNScale(ScanResult result) {
        return data(result) != null;
    }

    public static int checkScaleType(ScanResult result) {
        byte[] data = data(result);
        return data == null ? -1 : data[0] & 0xFF;
    }

    public static String getModelId(ScanResult result) {
        byte[] data = data(result);
        return data == null ? null : String.format("%04X", (data[1] & 0xFF) << 8 | data[2] & 0xFF);
    }

    public static double getAdvertisedWeight(ScanResult result) {
        byte[] data = data(result);
        if (data == null) {
            return 0;
        }
        int raw = (data[3] & 0xFF) << 8 | data[4] & 0xFF;
        int type = data[0] & 0xFF;
        return type == 101 || type == 123 ? raw : raw / 100.0;
    }

    public static boolean isSteady(ScanResult result) {
        byte[] data = data(result);
        return data != null && (data[5] & 1) != 0;
    }

    private static byte[] data(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        byte[] data = record == null ? null : record.getManufacturerSpecificData(0xFFFF);
        if (data == null || data.length < 6) {
            return null;
        }
        for (int type : TYPES) {
            if ((data[0] & 0xFF) == type) {
                return data;
            }
        }
        return null;
    }
}
