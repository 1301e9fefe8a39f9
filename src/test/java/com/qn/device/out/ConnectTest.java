/*
 * Drives QNBleApi connection calls and checks two things: the static fields of the scale service
 * classes, which show what each connect started, and the listener calls that sent broadcasts
 * produce. Rec writes each callback as method:modeId:value into the shared ev list, and codes
 * gathers the result codes handed to the inherited callback. Each test sets its listeners before
 * connecting, because connectDevice refuses to start without a data listener.
 */
package com.qn.device.out;

import static android.bluetooth.BluetoothProfile.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

public class ConnectTest extends SdkTestBase {
    private static final String BLE = "com.qingniu.ble.";
    private static final String GET = "com.qingniu.scale.constant.BROADCAST_GET_";
    /**
     * Every Rec instance appends to this list, so two registered listeners would record each event
     * twice.
     */
    private final List<String> ev = new ArrayList<>();

    /**
     * Implements both listener interfaces so one object can serve as either. The user-slot, sync
     * and bow callbacks record nothing.
     */
    private class Rec implements QNBleConnectionChangeListener, QNScaleDataListener {
        void r(String m, QNBleDevice d, Object v) {
            // E.g. r("error", d, 5) for a device whose mode id is 0002 records error:0002:5. A
            // null device shows as null, and a null value adds no suffix.
            ev.add(m + ":" + (d == null ? null : d.getModeId()) + (v == null ? "" : ":" + v));
        }
        public void onConnecting(QNBleDevice d) { r("connecting", d, null); }
        public void onConnected(QNBleDevice d) { r("connected", d, null); }
        public void onServiceSearchComplete(QNBleDevice d) { r("services", d, null); }
        public void onDisconnecting(QNBleDevice d) { r("disconnecting", d, null); }
        public void onDisconnected(QNBleDevice d) { r("disconnected", d, null); }
        public void onDeviceReady(QNBleDevice d) { r("ready", d, null); }
        public void onConnectError(QNBleDevice d, int c) { r("error", d, c); }
        public void onGetRealTimeWeight(QNBleDevice d, double w) { r("weight", d, w); }
        /**
         * Records weight, BMI and body fat, so a test sees values computed from the user and not
         * only the weight it sent.
         */
        public void onGetRealTimeData(QNBleDevice d, QNScaleData s) { r("data", d, s.getWeight() + "/" + s.getBmi() + "/" + s.getBodyFat()); }
        /**
         * Records the list size and the BMI generated from the first stored item.
         */
        public void onGetStoreData(QNBleDevice d, List<QNScaleStoreData> l) { r("store", d, l.size() + "/" + l.get(0).generateScaleData().getBmi()); }
        public void onGetBatteryData(QNBleDevice d, int b) { r("battery", d, b); }
        public void onConnectionStateChange(QNBleDevice d, int s) { r("state", d, s); }
        public void onMeasureHeightFail(QNBleDevice d) { r("heightFail", d, null); }
        public void onGetUserRegisterData(QNBleDevice d, int i) { }
        public void onGetUserDeleteData(QNBleDevice d, int i) { }
        public void onGetUserVisitData(QNBleDevice d, int i) { }
        public void onSyncUserInfoComplete(QNBleDevice d) { }
        public void onGetBowLocation(QNBleDevice d, String s) { }
        public void onGetBowSN(QNBleDevice d, String s) { }
    }

    /**
     * Connects with an empty code list, asserts exactly one ok code, and asserts that the service
     * picked by the supplier now holds that device's MAC. It then returns that service's scale.
     */
    private BleScale started(String model, QNUser user, Supplier<BleScale> service) {
        codes.clear();
        api.connectDevice(device(model), user, callback);
        assertEquals(List.of(ok()), codes);
        assertEquals(device(model).getMac(), service.get().getMac());
        return service.get();
    }

    private static QNWiFiConfig wifi(String ssid, String pwd, String url) {
        QNWiFiConfig config = new QNWiFiConfig();
        config.setSsid(ssid);
        config.setPwd(pwd);
        config.setServeUrl(url);
        return config;
    }

    /**
     * Advances the main looper's clock so that posts due within ms run; the disconnect tests use
     * it to pin the 200 ms delay.
     */
    private static void waitMs(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void connectionBroadcastsReachListenerAndReadySendsWiFi() {
        // Clears WiFi info left by earlier tests, so the null check before DEVICE_READY proves
        // nothing was sent early.
        ScaleBleService.wifiInfo = null;
        registerConnectionReceivers();
        api.setBleConnectionChangeListener(new Rec());
        api.setDataListener(new Rec());
        api.connectDeviceSetWiFi(device("0002"), user(), wifi("home", "12345678", "http://localhost"), callback);
        assertEquals(List.of(ok()), codes);
        // Each state yields two entries: the named callback, then onConnectionStateChange with the
        // state number, e.g. connected:0002 then state:0002:2.
        for (int s : new int[]{STATE_CONNECTING, STATE_CONNECTED, STATE_DISCONNECTING, STATE_DISCONNECTED}) {
            send(new Intent(BLE + "BROADCAST_CONNECTION_STATE").putExtra("extra_state", s));
        }
        send(new Intent(BLE + "BROADCAST_ERROR").putExtra("extra_code", 5));
        send(new Intent(BLE + "BROADCAST_CONNECT_OUTTIME").putExtra("extra_code", 6));
        send(new Intent(BLE + "BROADCAST_SERVICES_DISCOVERED"));
        // Connection states, errors and service discovery all pass without any WiFi hand-off.
        assertNull(ScaleBleService.wifiInfo);
        send(new Intent(BLE + "DEVICE_READY"));
        // Expected order: for each state the named callback then its number, both error codes,
        // service discovery, and ready last.
        assertEquals(List.of("connecting:0002", "state:0002:1", "connected:0002", "state:0002:2", "disconnecting:0002",
                "state:0002:3", "disconnected:0002", "state:0002:0", "error:0002:5", "error:0002:6", "services:0002",
                "ready:0002"), ev);
        // The connect carried the WiFi config, so DEVICE_READY delivered the home SSID to
        // ScaleBleService.
        assertEquals("home", ScaleBleService.wifiInfo.getWifiName());
    }

    @Test
    public void connectDeviceStartsServiceByTypeWithCategoryAndAlgorithm() {
        // Without a data listener, the connect is refused with ERROR_MISS_DATA_LISTENER.
        api.connectDevice(device("0001"), user(), callback);
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), last());
        api.setDataListener(new Rec());
        // Each model id picks a service and a category: 0001 gives 100 and 0002 gives 130 on
        // ScaleBleService, and 0003, 000B and 0004 give 120, 121 and 124 on ScaleBroadcastService.
        assertEquals(100, started("0001", user(), () -> ScaleBleService.scale).getScaleCategory());
        // The default user yields algorithm 3 on model 0001.
        assertEquals(3, ScaleBleService.scale.getAlgorithm());
        assertEquals(120, started("0003", user(), () -> ScaleBroadcastService.scale).getScaleCategory());
        assertEquals(121, started("000B", user(), () -> ScaleBroadcastService.scale).getScaleCategory());
        assertEquals(124, started("0004", user(), () -> ScaleBroadcastService.scale).getScaleCategory());
        assertEquals(130, started("0002", user(), () -> ScaleBleService.scale).getScaleCategory());
        BleScale s = started("0008", user(), () -> ScaleBleService.scale);
        // Model 0008 has category 127 and sets algorithm 7 on both the scale and the user handed
        // to the service.
        assertEquals(List.of(127, 7, 7), List.of(s.getScaleCategory(), s.getAlgorithm(), ScaleBleService.user.getAlgorithm()));
        // Model 0007 goes to HeightScaleBleService.
        started("0007", user(), () -> HeightScaleBleService.scale);
        QNUser strong = api.buildUser("u2", 180, "male", new Date(0), UserShape.SHAPE_STRONG, UserGoal.GOAL_GAIN_MUSCLE, callback);
        // A strong-shape, muscle-gain user gives algorithm 33 instead of the default 3.
        assertEquals(33, started("0001", strong, () -> ScaleBleService.scale).getAlgorithm());
        // Cleared so the null check below proves the rejected connect started nothing.
        ScaleBleService.scale = null;
        api.connectDevice(device("0001"), new QNUser().init("u3", 180, "male", new Date(0), 0, UserShape.SHAPE_SLIM,
                UserGoal.GOAL_NONE, 0, 0, 0, null), callback);
        // A shape without a goal is rejected with ERROR_USER_SHAPE_GOAL_TYPE.
        assertEquals(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE.getCode(), last());
        assertNull(ScaleBleService.scale);
    }

    @Test
    public void scaleBroadcastsReachDataListenerWithUserValues() {
        api.setDataListener(new Rec());
        api.setDataListener(new Rec()); // replaces the first, so each event is recorded once
        // Born thirty years and ten days ago, so the computed age is 30 whatever today's date is.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        born.add(Calendar.DATE, -10);
        started("0001", api.buildUser("u2", 180, "male", born.getTime(), callback), () -> ScaleBleService.scale);
        // Each GET broadcast reaches the matching data-listener callback with the connected 0001
        // device.
        send(new Intent(GET + "REAL_TIME_WEIGHT").putExtra("extra_weight", 70.5));
        BleScaleData data = new BleScaleData();
        data.setWeight(72.9);
        send(new Intent(GET + "REAL_TIME_DATA").putExtra("extra_data", data));
        BleScaleData stored = new BleScaleData();
        stored.setWeight(64.8);
        send(new Intent(GET + "STORE_DATA").putExtra("extra_data", new ArrayList<>(List.of(stored))));
        send(new Intent(GET + "BATTERY_DATA").putExtra("extra_value", 80));
        send(new Intent("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL"));
        // The 180 cm user gives BMI 72.9 / 1.8² = 22.5, and the stored 64.8 kg gives 64.8 / 3.24 =
        // 20.0.
        assertEquals(List.of("weight:0001:70.5", "data:0001:72.9/22.5/17.7", "store:0001:1/20.0", "battery:0001:80",
                "heightFail:0001"), ev);
    }

    @Test
    public void disconnectStopsServiceAndReportsOkAfter200ms() {
        api.setDataListener(new Rec());
        started("0001", user(), () -> ScaleBleService.scale);
        codes.clear();
        // The service stops at once, but ok arrives only after 200 ms, which the checks at 199 and
        // 200 ms pin down.
        api.disconnectDevice(device("0001"), callback);
        assertNull(ScaleBleService.scale);
        waitMs(199);
        assertTrue(codes.isEmpty());
        waitMs(1);
        assertEquals(List.of(ok()), codes);
        started("0007", user(), () -> HeightScaleBleService.scale);
        // While the height scale is connected, disconnecting by the MAC of device 0001 gives
        // ERROR_ILLEGAL_ARGUMENT and leaves the height scale running.
        api.disconnectDevice(device("0001").getMac(), callback);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), last());
        assertNotNull(HeightScaleBleService.scale);
        codes.clear();
        // Disconnecting by MAC follows the same 200 ms delay before ok.
        api.disconnectDevice(device("0007").getMac(), callback);
        assertNull(HeightScaleBleService.scale);
        waitMs(199);
        assertTrue(codes.isEmpty());
        waitMs(1);
        assertEquals(List.of(ok()), codes);
    }

    @Test
    public void connectDeviceSetWiFiChecksParamsAndHandsWiFiToWspScale() {
        registerConnectionReceivers();
        api.setDataListener(new Rec());
        ScaleWspBleService.scale = null;
        int params = CheckStatus.ERROR_WIFI_PARAMS.getCode();
        // Rejected in turn: an ftp server URL, an empty SSID, a 7-character password, and then
        // model 0001, which takes no WiFi and gives ERROR_DEVICE_TYPE.
        api.connectDeviceSetWiFi(device("0005"), user(), wifi("home", "12345678", "ftp://x"), callback);
        api.connectDeviceSetWiFi(device("0002"), user(), wifi("", "12345678", "http://x"), callback);
        api.connectDeviceSetWiFi(device("0002"), user(), wifi("home", "1234567", "http://x"), callback);
        api.connectDeviceSetWiFi(device("0001"), user(), wifi("home", "12345678", "http://x"), callback);
        assertEquals(List.of(params, params, params, CheckStatus.ERROR_DEVICE_TYPE.getCode()), codes);
        // None of the rejected calls started the WSP service.
        assertNull(ScaleWspBleService.scale);
        codes.clear();
        // Model 0005 goes to ScaleWspBleService, whose scale carries the WiFi name, password and
        // server URL unchanged.
        api.connectDeviceSetWiFi(device("0005"), user(), wifi("home", "12345678", "http://localhost:8089"), callback);
        assertEquals(List.of(ok()), codes);
        WSPWiFIInfo info = ScaleWspBleService.scale.getWspWiFIInfo();
        assertEquals("home/12345678/http://localhost:8089", info.getWifiName() + "/" + info.getWifiPassword() + "/" + info.getServerUrl());
    }
}
