// Stand-in for the maker's scan service: runs a system BLE scan and sends each result as a local broadcast.
package com.qingniu.qnble.scanner;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;

public class BleScanService {
    private static ScanCallback callback;

    public static void startScan(Context context, String id) {
        startScan(context, id, false);
    }

    public static void startScan(Context context, String id, boolean notCheckGps) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        BluetoothLeScanner scanner = BleUtils.getBluetoothAdapter(context).getBluetoothLeScanner();
        if (callback != null) {
            scanner.stopScan(callback);
        }
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                Intent intent = new Intent("action_device_appear");
                intent.putExtra("extra_device", result.getDevice());
                intent.putExtra("extra_rssi", result.getRssi());
                intent.putExtra("extra_scan_record", result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                manager.sendBroadcast(intent);
            }

            @Override
            public void onScanFailed(int errorCode) {
                manager.sendBroadcast(new Intent("action_scan_fail").putExtra("extra_code", errorCode));
            }
        };
        scanner.startScan(callback);
        manager.sendBroadcast(new Intent("action_start_scan"));
    }

    public static void stopScan(Context context, String id) {
        BluetoothLeScanner scanner = BleUtils.getBluetoothAdapter(context).getBluetoothLeScanner();
        if (callback != null && scanner != null) {
            scanner.stopScan(callback);
        }
        callback = null;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_stop_scan"));
    }
}
