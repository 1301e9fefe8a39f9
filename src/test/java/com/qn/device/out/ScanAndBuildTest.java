/*
 * Covers discovery and the build methods that turn Bluetooth data into SDK objects. Scan tests
 * drive Robolectric's LE scanner shadow by calling its registered ScanCallbacks directly, then run
 * the main looper so listener events land in events. Build tests feed advertisements made by adv,
 * whose model id is looked up in SdkTestBase.INIT_FILE; an id missing there is refused. fails
 * checks a refusal and clears codes, so each check reads only its own result.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ScanAndBuildTest extends SdkTestBase {
    /**
     * Discovery events in arrival order; found entries carry type, model id and MAC.
     */
    private final List<String> events = new ArrayList<>();

    private final QNBleDeviceDiscoveryListener discovery = new QNBleDeviceDiscoveryListener() {
        public void onDeviceDiscover(QNBleDevice d) {
            events.add("found:" + d.getDeviceType() + ":" + d.getModeId() + ":" + d.getMac());
        }

        public void onStartScan() {
            events.add("start");
        }

        public void onStopScan() {
            events.add("stop");
        }

        public void onScanFail(int code) {
            events.add("fail:" + code);
        }
    };

    /**
     * Lays out a length byte of 9, three 0xFF bytes, the type, then model and weight each as two
     * big-endian bytes, and a flags byte. For a weight of 7000 the weight bytes are 0x1B and 0x58.
     */
    private static byte[] adv(int type, int model, int weight, int flags) {
        return new byte[]{9, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) type, (byte) (model >> 8), (byte) model,
                (byte) (weight >> 8), (byte) weight, (byte) flags};
    }

    private BluetoothAdapter adapter() {
        return app.getSystemService(BluetoothManager.class).getAdapter();
    }

    private BluetoothDevice remote() {
        return adapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
    }

    /**
     * Clearing codes keeps last from reading this refusal during the next check.
     */
    private void fails(CheckStatus status, Object built) {
        assertNull(built);
        assertEquals(status.getCode(), last());
        codes.clear();
    }

    @Test
    public void scanReportsStartSupportedDevicesAndStop() {
        api.setBleDeviceDiscoveryListener(discovery);
        api.startBleDeviceDiscovery(callback);
        assertEquals(ok(), last());
        // onStartScan reaches the listener only after the main looper runs.
        idle();
        assertEquals(Arrays.asList("start"), events);
        ShadowBluetoothLeScanner scanner = shadowOf(adapter().getBluetoothLeScanner());
        // Every registered callback gets two results from the same MAC: model 0002 is in INIT_FILE
        // and is reported, while 0099 is not and is dropped.
        for (ScanCallback cb : scanner.getScanCallbacks()) {
            cb.onScanResult(1, new ScanResult(remote(), ScanRecord.parseFromBytes(adv(100, 0x0002, 0, 0)), -60, 0));
            cb.onScanResult(1, new ScanResult(remote(), ScanRecord.parseFromBytes(adv(100, 0x0099, 0, 0)), -60, 0));
        }
        idle();
        assertEquals(Arrays.asList("start", "found:100:0002:AA:BB:CC:DD:EE:01"), events);
        api.stopBleDeviceDiscovery(callback);
        idle();
        assertEquals("stop", events.get(2));
        // Stopping unregisters the scan callback from the scanner.
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }

    @Test
    public void scanRefusedWithoutSdkListenerBluetoothOrLocation() {
        // The listener check comes first: it fails while the SDK is still initialised.
        api.startBleDeviceDiscovery(callback);
        assertEquals(CheckStatus.ERROR_MISS_DISCOVERY_LISTENER.getCode(), last());
        api.setBleDeviceDiscoveryListener(discovery);
        QNBleApi.sdkInitialized = false;
        api.startBleDeviceDiscovery(callback);
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), last());
        QNBleApi.sdkInitialized = true;
        // A disabled adapter and then denied location permission are each refused in turn, with
        // the earlier condition repaired first.
        shadowOf(adapter()).setEnabled(false);
        api.startBleDeviceDiscovery(callback);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), last());
        shadowOf(adapter()).setEnabled(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.startBleDeviceDiscovery(callback);
        assertEquals(CheckStatus.ERROR_LOCATION_PERMISSION.getCode(), last());
        idle();
        // No refused start produced any listener event.
        assertTrue(events.isEmpty());
    }

    @Test
    public void systemBluetoothStateReachesListener() {
        List<QNBLEState> states = new ArrayList<>();
        api.setBleStateListener(states::add); // before initSdk, which keeps it
        registerConnectionReceivers();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        // With the listener cleared, this second STATE_ON is dropped rather than held for later.
        api.setBleStateListener(null);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        api.setBleStateListener(states::add);
        // OFF and ON map to PoweredOff and PoweredOn, and TURNING_ON maps to Unknown.
        for (int s : new int[]{BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON, BluetoothAdapter.STATE_TURNING_ON}) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, s));
        }
        idle();
        // The first PoweredOn is the one sent before the listener was cleared.
        assertEquals(Arrays.asList(QNBLEState.PoweredOn, QNBLEState.PoweredOff, QNBLEState.PoweredOn, QNBLEState.Unknown), states);
    }

    @Test
    public void currentSystemBleState() {
        // The value is the ordinal of QNBLEState. Each step keeps the earlier changes, so the
        // order shows precedence: denied permission wins over a disabled adapter, and missing BLE
        // support wins over both.
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        shadowOf(adapter()).setEnabled(false);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH);
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals(QNBLEState.Unsupported.ordinal(), api.getCurSystemBleState());
    }

    private QNUser user(String id, String gender, Date birthday, int athlete, UserShape shape, UserGoal goal,
                        double clothes, int index, int secret) {
        // Height is fixed at 175 for every user built through this helper.
        return api.buildUser(id, 175, gender, birthday, athlete, shape, goal, clothes, index, secret, callback);
    }

    @Test
    public void buildUserKeepsValuesAndChecksInOrder() {
        Date d = new Date(0);
        QNUser u = user("u9", "female", d, 1, UserShape.SHAPE_SLIM, UserGoal.GOAL_LOSE_FAT, 0.5, 3, 1234);
        assertEquals(ok(), last());
        assertEquals("u9 female 175 1 SHAPE_SLIM GOAL_LOSE_FAT 0.5 3 1234", u.getUserId() + " " + u.getGender() + " "
                + u.getHeight() + " " + u.getAthleteType() + " " + u.getUserShape() + " " + u.getUserGoal() + " "
                + u.getClothesWeight() + " " + u.getIndex() + " " + u.getSecret());
        UserShape none = UserShape.SHAPE_NONE;
        UserGoal goal = UserGoal.GOAL_NONE;
        // Each case breaks one argument of a valid call. The cases are: null shape, gender with a
        // capital letter, null id, a birthday about three years ahead, athlete type 2, slim shape
        // with no goal, and a negative clothes weight, index or secret.
        fails(CheckStatus.ERROR_ILLEGAL_ARGUMENT, user("u9", "male", d, 0, null, goal, 0, 0, 0));
        fails(CheckStatus.ERROR_USER_GENDER, user("u9", "Male", d, 0, none, goal, 0, 0, 0));
        fails(CheckStatus.ERROR_USER_ID_EMPTY, user(null, "male", d, 0, none, goal, 0, 0, 0));
        // 3L makes the product a long; in int arithmetic 94,867,200,000 would overflow.
        Date future = new Date(System.currentTimeMillis() + 3L * 366 * 24 * 3600 * 1000);
        fails(CheckStatus.ERROR_USER_BIRTHDAY, user("u9", "male", future, 0, none, goal, 0, 0, 0));
        fails(CheckStatus.ERROR_USER_ATHLETE_TYPE, user("u9", "male", d, 2, none, goal, 0, 0, 0));
        fails(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE, user("u9", "male", d, 0, UserShape.SHAPE_SLIM, goal, 0, 0, 0));
        fails(CheckStatus.ERROR_ILLEGAL_ARGUMENT, user("u9", "male", d, 0, none, goal, -1, 0, 0));
        fails(CheckStatus.ERROR_ILLEGAL_ARGUMENT, user("u9", "male", d, 0, none, goal, 0, -1, 0));
        fails(CheckStatus.ERROR_ILLEGAL_ARGUMENT, user("u9", "male", d, 0, none, goal, 0, 0, -1));
        // With both id and gender null the gender error is reported, so gender is checked before
        // the id.
        fails(CheckStatus.ERROR_USER_GENDER, user(null, null, d, 0, none, goal, 0, 0, 0));
        QNBleApi.sdkInitialized = false;
        // Initialisation is checked even for otherwise valid input.
        fails(CheckStatus.ERROR_NOT_INIT_SDK, user("u9", "male", d, 0, none, goal, 0, 0, 0));
    }

    @Test
    public void buildDeviceFromScanRecordAndIdentifiers() {
        // Model 0002 has the wifi feature in INIT_FILE, so isSupportWifi is true.
        QNBleDevice d = api.buildDevice(remote(), -61, adv(100, 0x0002, 0, 0), callback);
        assertEquals("100 0002 AA:BB:CC:DD:EE:01 -61 true", d.getDeviceType() + " " + d.getModeId() + " "
                + d.getMac() + " " + d.getRssi() + " " + d.isSupportWifi());
        fails(CheckStatus.ERROR_ILLEGAL_ARGUMENT, api.buildDevice(remote(), -61, adv(100, 0x0099, 0, 0), callback));
        // Type 140, category 131 and the wifi, bow and eight_electrodes flags all come from model
        // 0005 in INIT_FILE; features absent there read false.
        QNBleDevice f = api.buildFlutterDevice("AA:BB:CC:DD:EE:05", "0005");
        assertEquals("AA:BB:CC:DD:EE:05 0005 140 131", f.getMac() + " " + f.getModeId() + " " + f.getDeviceType()
                + " " + f.getScaleCategory());
        assertTrue(f.isSupportWifi() && f.isSupportBow() && f.isSupportEightElectrodes());
        assertFalse(f.isVaScale() || f.getOneToOne() || f.isAltBroadcast());
    }

    @Test
    public void broadcastDeviceTakesWeightAndSteadyFromAdvertisement() {
        // The weight field is divided by 100, so 7000 gives 70.0 and 6550 gives 65.5; flags 1
        // reads as steady and 0 as not steady.
        QNBleBroadcastDevice b = api.buildBroadcastDevice(remote(), -50, adv(120, 0x0003, 7000, 1), callback);
        assertEquals(ok(), last());
        assertEquals("70.0 true 0003 AA:BB:CC:DD:EE:01", b.getWeight() + " " + b.isSteady() + " " + b.getModeId()
                + " " + b.getMac());
        // Model 000B is marked alt_broadcast in INIT_FILE and still builds as a broadcast device.
        b = api.buildBroadcastDevice(remote(), -50, adv(121, 0x000B, 6550, 0), callback);
        assertEquals("65.5 false", b.getWeight() + " " + b.isSteady());
        // Type 123 is a kitchen type and is refused here.
        fails(CheckStatus.ERROR_DEVICE_TYPE, api.buildBroadcastDevice(remote(), -50, adv(123, 0x0009, 250, 1), callback));
    }

    @Test
    public void kitchenDeviceFromTypes123And101Only() {
        // Kitchen weight is taken as is, so 250 gives 250.0. Type 123 reads isBluetooth false,
        // type 101 reads true, and body type 100 is refused.
        QNBleKitchenDevice k = api.buildKitchenDevice(remote(), -50, adv(123, 0x0009, 250, 0), callback);
        assertEquals(ok(), last());
        assertEquals("false 250.0 0009", k.isBluetooth() + " " + k.getWeight() + " " + k.getModeId());
        k = api.buildKitchenDevice(remote(), -50, adv(101, 0x000A, 1234, 0), callback);
        assertEquals("true 1234.0 000A", k.isBluetooth() + " " + k.getWeight() + " " + k.getModeId());
        fails(CheckStatus.ERROR_DEVICE_TYPE, api.buildKitchenDevice(remote(), -50, adv(100, 0x0001, 7000, 0), callback));
    }
}
