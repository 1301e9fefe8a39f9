/*
 * Exercises the kitchen-scale path, from advertisement to food weight, and device registration
 * against a local cloud server. The kitchen test builds and connects a device, then pushes a unit
 * on the simulated connected broadcast and checks events in order. It then shows that a body scale
 * is disconnected through its own service. The registration test points ConfigRequest.serverUrl at
 * a free local port, first with nothing listening and then with CloudServer running. It restores
 * the URL and stops the server in a finally block, so later tests are unaffected.
 */
package com.qn.device.out;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.qingniu.cloud.CloudServer;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNScaleDataListener;

import internal.sdk.core.util.ConfigRequest;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class KitchenAndRegisterTest extends SdkTestBase {

    @Test
    public void kitchenScaleConnectsSendsUnitAndReportsFood() {
        List<String> ev = new ArrayList<>();
        QNBleKitchenDataListener listener = new QNBleKitchenDataListener() {
            public void onGetFoodScaleData(QNBleKitchenDevice d, double w) { ev.add(d.getMac() + ":food:" + w); }
            public void onConnectionStateChange(QNBleKitchenDevice d, int s) { ev.add(d.getMac() + ":state:" + s); }
            public void onConnectError(QNBleKitchenDevice d, int c) { ev.add(d.getMac() + ":error:" + c); }
        };
        api.setKitchenDataListener(listener);
        api.setKitchenDataListener(listener); // replaces the first, so each event is recorded once
        // Built like ScanAndBuildTest.adv, with type 123 and model 0009, the kitchen entry in
        // INIT_FILE.
        byte[] ad = {9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 123, 0x00, 0x09, 0x01, (byte) 0xF4, 1};
        QNBleKitchenDevice device = api.buildKitchenDevice(app.getSystemService(BluetoothManager.class).getAdapter()
                .getRemoteDevice("AA:BB:CC:DD:EE:09"), -50, ad, callback);
        api.connectBleKitchenDevice(device, callback);
        // One OK comes from buildKitchenDevice and one from connectBleKitchenDevice; the category
        // 101 checked below comes from model 0009 in INIT_FILE.
        assertEquals(List.of(ok(), ok()), codes);
        assertEquals("AA:BB:CC:DD:EE:09/101", ScaleFoodietManager.scale.getMac() + "/" + ScaleFoodietManager.scale.getScaleCategory());
        // Reset to -1 so the assertion after the connected broadcast proves the configured unit
        // was sent at that point.
        ScaleFoodietManager.unit = -1;
        QNBleKitchenConfig config = new QNBleKitchenConfig();
        config.setUnit(QNUnit.WEIGHT_UNIT_LB);
        api.setBleKitchenDeviceConfig(config);
        // send delivers synchronously, so the unit and the recorded events can be asserted on the
        // very next line.
        send(new Intent("com.qingniu.ble.BROADCAST_CONNECTION_STATE").putExtra("extra_state", BluetoothProfile.STATE_CONNECTED));
        assertEquals(QNUnit.WEIGHT_UNIT_LB, ScaleFoodietManager.unit);
        send(new Intent("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA").putExtra("extra_weight", 500.0));
        // Android's BluetoothProfile.STATE_CONNECTED is 2, and that is the state the listener
        // receives.
        assertEquals(List.of("AA:BB:CC:DD:EE:09:state:2", "AA:BB:CC:DD:EE:09:food:500.0"), ev);
        api.disconnectDevice("AA:BB:CC:DD:EE:09", callback);
        assertNull(ScaleFoodietManager.scale);
        // The disconnect result arrives only after the main looper has run for some simulated
        // time, and 200 ms is enough for the third OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(ok(), ok(), ok()), codes);
        // A body scale connected after the kitchen scale is disconnected through its own service.
        api.setDataListener((QNScaleDataListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{QNScaleDataListener.class}, (proxy, method, args) -> null));
        api.connectDevice(device("0001"), user(), callback);
        assertNotNull(ScaleBleService.scale);
        api.disconnectDevice(device("0001"), callback);
        assertNull(ScaleBleService.scale);
    }

    @Test
    public void registerWiFiBleDeviceAtCloudOnceAndRefusals() throws Exception {
        String url = ConfigRequest.serverUrl;
        int port;
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // first registration is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ConfigRequest.serverUrl = "http://localhost:" + port;
        int refused = CheckStatus.ERROR_REGISTER_DEVICE.getCode();
        try {
            registerConnectionReceivers();
            api.registerWiFiBleDevice(device("0002"), callback);
            // awaitResult ends on the first code, so codes must be empty before each awaited call.
            awaitResult();
            assertEquals(List.of(refused), codes);
            CloudServer.start(port);
            codes.clear();
            api.registerWiFiBleDevice(device("0002"), callback);
            awaitResult();
            assertEquals(List.of(ok()), codes);
            // The server saw exactly one registration, carrying the 0002 device's MAC.
            assertEquals(List.of(device("0002").getMac()), CloudServer.registered);
            // Registering the same device again answers OK without any wait, and the server's list
            // stays at one entry. Model 0001 lacks the wifi feature and gets ERROR_DEVICE_TYPE.
            api.registerWiFiBleDevice(device("0002"), callback);
            api.registerWiFiBleDevice(device("0001"), callback);
            assertEquals(List.of(ok(), ok(), CheckStatus.ERROR_DEVICE_TYPE.getCode()), codes);
            // After an init with an empty app id, a device not yet registered is refused and no
            // further request reaches the server.
            api.initSdk("", URI.create("x:y"), (code, msg) -> { });
            codes.clear();
            api.registerWiFiBleDevice(api.buildFlutterDevice("AA:BB:CC:DD:EE:F2", "0002"), callback);
            awaitResult();
            assertEquals(List.of(refused), codes);
            assertEquals(1, CloudServer.registered.size());
        } finally {
            // The server and the URL are static, so both are restored even when an assertion
            // fails.
            CloudServer.stop();
            ConfigRequest.serverUrl = url;
        }
    }
}
