/*
 * Turns scanner broadcasts into QNBleDeviceDiscoveryListener calls, building a QNBleDevice from
 * each reported device, its signal strength and its raw scan record. stopScan asks BleScanService
 * to stop the scan registered under QNBleApi.SCAN_ID. It uses the context given to the
 * constructor, not the one passed to onReceive.
 */
package internal.sdk.core.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;

public class DiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Context context;

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void stopScan() {
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        // A null listener or a null action drops the broadcast.
        if (listener == null || action == null) {
            return;
        }
        switch (action) {
            case "action_device_appear":
                BluetoothDevice bleDevice = intent.getParcelableExtra("extra_device");
                // A missing rssi extra reads as 0. When fromScanRecord returns null, nothing is
                // reported for that broadcast.
                QNBleDevice device = new QNBleDevice().fromScanRecord(bleDevice,
                        intent.getIntExtra("extra_rssi", 0), intent.getByteArrayExtra("extra_scan_record"));
                if (device != null) {
                    listener.onDeviceDiscover(device);
                }
                break;
            case "action_start_scan":
                listener.onStartScan();
                break;
            case "action_stop_scan":
                listener.onStopScan();
                break;
            case "action_scan_fail":
                // A missing extra_code is reported as 0.
                listener.onScanFail(intent.getIntExtra("extra_code", 0));
                break;
            default:
                break;
        }
    }
}
