/*
 * Tests the WSP and user-scale connection paths, the event broadcasts, OTA and the protocol
 * handler. A single proxy, recorder, implements both the data listener and the OTA listener,
 * appending each method's name and argument to events. Assertions therefore compare event strings
 * in order. Connection tests inspect static fields of the scale services, which they null first
 * because those fields outlive a test. wsp builds a config that passes every check, and each
 * refusal case changes one part of it.
 */
package com.qn.device.out;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.ScaleProtocol;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class WspScaleTest extends SdkTestBase {
    /**
     * Common prefix of the scale event actions that arrive as local broadcasts.
     */
    private static final String EVENT = "com.qingniu.scale.constant.BROADCAST_";
    /**
     * Sixteen characters; a key one character shorter is refused.
     */
    private static final String KEY = "0123456789abcdef";
    private final List<String> events = new ArrayList<>();
    // Records "method:arg" (the argument after the device; a QNScaleData as its weight) for both listeners.
    private final Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{QNScaleDataListener.class, QNBleOTAListener.class}, (proxy, method, args) -> {
                Object v = args.length > 1 ? args[1] : null;
                v = v instanceof QNScaleData ? ((QNScaleData) v).getWeight() : v;
                events.add(method.getName() + (v == null ? "" : ":" + v));
                return null;
            });

    private QNScaleDataListener data() {
        return (QNScaleDataListener) recorder;
    }

    /**
     * A male user with the given seat index and secret, built with its result discarded.
     */
    private QNUser seat(int index, int secret) {
        return api.buildUser("u" + index, 180, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0,
                index, secret, null, (code, msg) -> { });
    }

    private QNWspConfig wsp(QNUser user) {
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid("home");
        wifi.setPwd("password1");
        wifi.setServeUrl("http://localhost/data");
        QNWspConfig config = new QNWspConfig();
        config.setCurUser(user);
        config.setWifiConfig(wifi);
        config.setOtaUrl("http://localhost/ota");
        config.setEncryption(KEY);
        config.setDeleteUsers(Arrays.asList(3, 4));
        // Expected on the scale as 113.26 and -22.50, rounded and padded to two decimals.
        config.setLongitude("113.2649");
        config.setLatitude("-22.5");
        return config;
    }

    /**
     * Seat indexes of the users queued for deletion on the scale.
     */
    private static List<Integer> deleted() {
        return WspUserDeleteConfig.getInstance().getDeleteUser().stream().map(VisitUser::getUserIndex)
                .collect(Collectors.toList());
    }

    @Test
    public void wspConnectionHandsWifiCoordinatesAndDeleteListToTheScale() {
        ScaleWspBleService.scale = null;
        // Emptied so that only this connect's entries appear.
        WspUserDeleteConfig.getInstance().setDeleteUser(null);
        api.setDataListener(data());
        api.connectWspDevice(device("0005"), wsp(seat(1, 1)), callback);
        assertEquals(ok(), last());
        BleScale scale = ScaleWspBleService.scale;
        WSPWiFIInfo wifi = scale.getWspWiFIInfo();
        // Category 131 and eight-electrode support come from model 0005; the WiFi fields and the
        // key are passed on unchanged.
        assertEquals(Arrays.asList(131, "home", "password1", "http://localhost/data", "http://localhost/ota", KEY,
                        "113.26", "-22.50", true, 7, 1),
                Arrays.asList(scale.getScaleCategory(), wifi.getWifiName(), wifi.getWifiPassword(), wifi.getServerUrl(),
                        wifi.getFotaUrl(), wifi.getEncryptionKey(), scale.getLongitude(), scale.getLatitude(),
                        scale.isSupportWSPEight(), ScaleWspBleService.user.getAlgorithm(),
                        ScaleWspBleService.user.getUserIndex()));
        assertEquals(Arrays.asList(3, 4), deleted());
    }

    @Test
    public void wspRefusalsStartNoScaleAndAnEmptyServerFallsBackToTheDataUrl() {
        ScaleWspBleService.scale = null;
        api.setDataListener(data());
        QNWspConfig both = wsp(seat(1, 1));
        // The refusal cases, in order, are change and register together, register with secret 0,
        // seat 9, a 15-character key, longitude 200, and finally model 0001, which lacks wifi.
        both.setChange(true);
        both.setRegist(true);
        QNWspConfig noSecret = wsp(seat(1, 0));
        noSecret.setRegist(true);
        QNWspConfig shortKey = wsp(seat(1, 1));
        shortKey.setEncryption(KEY.substring(1));
        QNWspConfig badCoordinate = wsp(seat(1, 1));
        badCoordinate.setLongitude("200");
        for (QNWspConfig config : Arrays.asList(both, noSecret, wsp(seat(9, 1)), shortKey, badCoordinate)) {
            api.connectWspDevice(device("0005"), config, callback);
        }
        api.connectWspDevice(device("0001"), wsp(seat(1, 1)), callback);
        // No refusal started a scale.
        assertNull(ScaleWspBleService.scale);
        QNWspConfig fallback = wsp(seat(1, 1));
        // An empty server URL makes the connection use dataUrl instead.
        fallback.getWifiConfig().setServeUrl("");
        fallback.setDataUrl("http://localhost/fallback");
        api.connectWspDevice(device("0005"), fallback, callback);
        assertEquals("http://localhost/fallback", ScaleWspBleService.scale.getWspWiFIInfo().getServerUrl());
        int illegal = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();
        assertEquals(Arrays.asList(illegal, CheckStatus.ERROR_WSP_USER_SECRET.getCode(),
                CheckStatus.ERROR_WSP_USER_INDEX.getCode(), illegal, illegal, CheckStatus.ERROR_DEVICE_TYPE.getCode(),
                ok()), codes);
    }

    @Test
    public void userScaleQueuesFreeSeatsRoutesVaScalesAndChecksTheUser() {
        ScaleWspBleService.scale = null;
        ScaleVAManagerService.scale = null;
        api.setDataListener(data());
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(seat(2, 1));
        config.setUserlist(Arrays.asList(seat(2, 1), seat(5, 1)));
        api.connectUserScaleDevice(device("0005"), config, callback);
        // Seats 2 and 5 belong to listed users, so the remaining seats from 1 to 8 are queued for
        // deletion.
        assertEquals(Arrays.asList(1, 3, 4, 6, 7, 8), deleted());
        assertEquals("0005", ScaleWspBleService.scale.getModelId());
        ScaleWspBleService.scale = null;
        // Model 0006 has the va feature, so it goes to the VA service instead of the WSP one.
        api.connectUserScaleDevice(device("0006"), config, callback);
        assertEquals("0006", ScaleVAManagerService.scale.getModelId());
        // The same config object is changed in place: registering with secret 10000 gives
        // ERROR_USER_SECRET, and seat 0 gives ERROR_USER_INDEX.
        config.setRegist(true);
        config.setCurUser(seat(2, 10000));
        api.connectUserScaleDevice(device("0005"), config, callback);
        config.setRegist(false);
        config.setCurUser(seat(0, 1));
        api.connectUserScaleDevice(device("0005"), config, callback);
        assertNull(ScaleWspBleService.scale);
        assertEquals(Arrays.asList(ok(), ok(), CheckStatus.ERROR_USER_SECRET.getCode(),
                CheckStatus.ERROR_USER_INDEX.getCode()), codes);
    }

    @Test
    public void userEventBroadcastsReachTheDataListener() {
        api.setDataListener(data());
        api.setDataListener(data()); // replaces the first, so each event is recorded once
        String[] actions = {"GET_USER_REGISTER_DATA", "VA_USER_REGISTER_DATA", "GET_USER_DELETE_DATA",
                "VA_USER_DELETE_DATA", "GET_USER_DEFINED_DELETE_DATA", "GET_USER_VISIT_DATA", "VA_USER_VISIT_DATA"};
        // Each action carries a distinct value i + 1, so the events show which broadcast reached
        // which callback. Register, delete and visit each accept both a plain and a VA action, and
        // delete also takes the user-defined one.
        for (int i = 0; i < actions.length; i++) {
            send(new Intent(EVENT + actions[i]).putExtra("extra_value", i + 1));
        }
        send(new Intent(EVENT + "ON_SYNC_USER_INFO_COMPLETE"));
        send(new Intent(EVENT + "GET_WSP_BOW_LOCATION").putExtra("extra_text", "here"));
        send(new Intent(EVENT + "GET_WSP_BOW_SN").putExtra("extra_text", "SN1"));
        assertEquals(Arrays.asList("onGetUserRegisterData:1", "onGetUserRegisterData:2", "onGetUserDeleteData:3",
                "onGetUserDeleteData:4", "onGetUserDeleteData:5", "onGetUserVisitData:6", "onGetUserVisitData:7",
                "onSyncUserInfoComplete", "onGetBowLocation:here", "onGetBowSN:SN1"), events);
    }

    @Test
    public void restoreFactorySettingsResetsTheScale() {
        // resetCount is static, so the check compares it with its value from before the call.
        int before = ScaleWspBleService.resetCount;
        api.restoreFactorySettingsCallback(callback);
        assertEquals(before + 1, ScaleWspBleService.resetCount);
        assertEquals(ok(), last());
    }

    @Test
    public void otaNeedsItsListenerThenReachesTheScaleAndReportsProgress() {
        ScaleWspBleService.scale = null;
        api.setDataListener(data());
        QNBleOTAConfig ota = new QNBleOTAConfig();
        ota.setOTAData(new byte[]{1, 2, 3});
        ota.setOTAVer(5);
        QNWspConfig config = wsp(seat(1, 1));
        config.setOtaConfig(ota);
        // Without an OTA listener, a config carrying OTA data is refused with
        // ERROR_MISS_DATA_LISTENER and no scale starts.
        api.connectWspDevice(device("0005"), config, callback);
        assertNull(ScaleWspBleService.scale);
        api.setQNBleOTAListener((QNBleOTAListener) recorder);
        api.setQNBleOTAListener((QNBleOTAListener) recorder); // replaces the first
        api.connectWspDevice(device("0005"), config, callback);
        assertEquals(Arrays.asList(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), ok()), codes);
        WspOTAInfo info = ScaleWspBleService.scale.getWspOTAInfo();
        assertArrayEquals(new byte[]{1, 2, 3}, info.getOTAData());
        assertEquals(5, info.getOTAVer());
        send(new Intent("action_ota_start"));
        send(new Intent("action_ota_upgrading"));
        send(new Intent("action_ota_completed"));
        send(new Intent("action_ota_failed").putExtra("extra_code", 3));
        send(new Intent("action_ota_progress").putExtra("extra_value", 40));
        // The general error broadcast also reaches the OTA listener, as onOTAFailed with its code.
        send(new Intent("com.qingniu.ble.BROADCAST_ERROR").putExtra("extra_code", 9));
        assertEquals(Arrays.asList("onOTAStart", "onOTAUpgrading", "onOTACompleted", "onOTAFailed:3",
                "onOTAProgress:40", "onOTAFailed:9"), events);
    }

    @Test
    public void protocolHandlerWritesTheStartCommandAndTurnsFramesIntoData() {
        List<String> writes = new ArrayList<>();
        api.getConfig().setUnit(QNUnit.WEIGHT_UNIT_LB);
        api.setDataListener(data());
        // Each write is recorded as service, characteristic and bytes joined into one string.
        QNBleProtocolHandler handler = api.buildProtocolHandler(device("0001"), user(),
                (service, characteristic, bytes) -> writes.add(service + characteristic + Arrays.toString(bytes)), callback);
        // prepare writes the bytes [32, 1] to the write characteristic.
        handler.prepare();
        assertEquals(Arrays.asList(ScaleProtocol.SERVICE_UUID + ScaleProtocol.WRITE_UUID + "[32, 1]"), writes);
        // Two frames that differ in several bytes; as the expected events show, the first yields a
        // real-time weight and the second full data.
        handler.onGetBleData(ScaleProtocol.SERVICE_UUID, "fff1", new byte[]{0x10, 0x1B, 0x58, 0, 1, -12, 1, -62, 70});
        handler.onGetBleData(ScaleProtocol.SERVICE_UUID, "fff1", new byte[]{0x10, 0x1C, 0x20, 1, 1, -12, 1, -62, 70});
        idle();
        assertEquals(Arrays.asList("onGetRealTimeWeight:70.0", "onGetRealTimeData:72.0"), events);
        api.setDataListener(null);
        // With the data listener removed, no handler is built.
        assertNull(api.buildProtocolHandler(device("0001"), user(), (service, characteristic, bytes) -> { }, callback));
        assertEquals(Arrays.asList(ok(), CheckStatus.ERROR_MISS_DATA_LISTENER.getCode()), codes);
    }
}
