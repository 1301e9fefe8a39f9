/*
 * Turns connection broadcasts from the BLE layer into QNBleConnectionChangeListener calls for the
 * one device given to setDevice. On DEVICE_READY it also hands a pending WiFi configuration to
 * ScaleBleService. The device, listener and WiFi config are set independently before broadcasts
 * arrive. onReceive always does the WiFi hand-off first, then dispatches to the listener only when
 * one is set.
 */
package internal.sdk.core.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

public class ConnectionReceiver extends BroadcastReceiver {
    private QNBleConnectionChangeListener listener;
    private QNBleDevice device;
    /**
     * WiFi settings held until the device reports ready; null means nothing is sent.
     */
    private QNWiFiConfig wifiConfig;

    public void setListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setWiFiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wifiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The WiFi info reaches the scale whether or not an app listens to the connection.
        if ("com.qingniu.ble.DEVICE_READY".equals(action) && wifiConfig != null && device != null
                && device.getDeviceType() != 140) {
            // Builds the scale's WiFi info from the config's SSID, password and server URL. The
            // config stays set afterwards, so every later DEVICE_READY sends it again. Devices
            // whose type is 140 never get it on this path.
            WSPWiFIInfo info = new WSPWiFIInfo();
            info.setWifiName(wifiConfig.getSsid());
            info.setWifiPassword(wifiConfig.getPwd());
            info.setServerUrl(wifiConfig.getServeUrl());
            ScaleBleService.setWiFiInfo(context, info);
        }
        if (listener == null || action == null) {
            return;
        }
        switch (action) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing extra reads as -1, which matches none of the four BluetoothProfile
                // states, so nothing is reported.
                int state = intent.getIntExtra("extra_state", -1);
                if (state == BluetoothProfile.STATE_CONNECTING) {
                    listener.onConnecting(device);
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                    listener.onConnected(device);
                } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
                    listener.onDisconnecting(device);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    listener.onDisconnected(device);
                }
                break;
            // Errors and connect timeouts share onConnectError, and extra_code (0 when absent) is
            // the only value that tells them apart.
            case "com.qingniu.ble.BROADCAST_ERROR":
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                listener.onConnectError(device, intent.getIntExtra("extra_code", 0));
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                listener.onServiceSearchComplete(device);
                break;
            // This runs after the WiFi step above, so the listener hears onDeviceReady only once
            // the info has been handed over.
            case "com.qingniu.ble.DEVICE_READY":
                listener.onDeviceReady(device);
                break;
            default:
                break;
        }
    }
}
