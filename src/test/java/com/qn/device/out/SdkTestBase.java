/*
 * Base class for the SDK tests under Robolectric. Before each test it grants Bluetooth and
 * location permissions, turns on BLE support and the adapter, and discards the QNBleApi singleton.
 * Because initSdk refuses every licence file, it applies INIT_FILE straight to SdkFileConfig and
 * sets sdkInitialized. Subclasses read results from codes, which the shared callback fills. They
 * use the helpers to build users and devices, deliver local broadcasts and run the main looper.
 */
package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import internal.sdk.core.util.FileDataParser;
import internal.sdk.core.util.SdkFileConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Shared setup: a fresh SDK facade that starts behind the licence check, on a phone with BLE on. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /** Model ids: 0001 plain, 0002 WiFi, 0003 broadcast, 0004 one-to-one, 0005 WSP with bow, 0006 VA,
     *  0007 height, 0008 category 127, 0009 kitchen 123, 000A kitchen 101, 000B alt broadcast. */
    static final String INIT_FILE = "{\"app_id\":\"test-app\",\"package_names\":\"\",\"update_time\":1,"
            + "\"server_type\":1,\"physique\":true,\"models\":{"
            + "\"0001\":{\"type\":100,\"category\":100,\"algorithm\":3,\"features\":\"\"},"
            + "\"0002\":{\"type\":100,\"category\":100,\"algorithm\":3,\"features\":\"wifi\"},"
            + "\"0003\":{\"type\":120,\"category\":120,\"algorithm\":3,\"features\":\"\"},"
            + "\"0004\":{\"type\":124,\"category\":124,\"algorithm\":3,\"features\":\"one_to_one\"},"
            + "\"0005\":{\"type\":140,\"category\":131,\"algorithm\":3,\"features\":\"wifi,bow,eight_electrodes\"},"
            + "\"0006\":{\"type\":140,\"category\":131,\"algorithm\":3,\"features\":\"va\"},"
            + "\"0007\":{\"type\":160,\"category\":126,\"algorithm\":3,\"features\":\"\"},"
            + "\"0008\":{\"type\":100,\"category\":127,\"algorithm\":3,\"features\":\"\"},"
            + "\"0009\":{\"type\":123,\"category\":101,\"algorithm\":0,\"features\":\"\"},"
            + "\"000A\":{\"type\":101,\"category\":101,\"algorithm\":0,\"features\":\"\"},"
            + "\"000B\":{\"type\":120,\"category\":121,\"algorithm\":3,\"features\":\"alt_broadcast\"}}}";

    Application app;
    QNBleApi api;
    /**
     * Every result code the shared callback receives, in arrival order; tests clear it between
     * calls they want to tell apart.
     */
    final List<Integer> codes = new ArrayList<>();
    final QNResultCallback callback = (code, msg) -> codes.add(code);

    @Before
    public void startBehindLicence() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        // Nulling the holder's instance field makes getInstance create a new facade, so listeners
        // and state from an earlier test do not carry over.
        Field instance = Class.forName(QNBleApi.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        api = QNBleApi.getInstance(app);
        // Applies the licence directly, bypassing initSdk, and then marks the SDK initialised.
        SdkFileConfig.apply(FileDataParser.parse(INIT_FILE));
        QNBleApi.sdkInitialized = true;
    }

    /** The connection receivers come with initSdk: a URI that is no file is refused, and they stay. */
    void registerConnectionReceivers() {
        api.initSdk("test-app", URI.create("x:y"), (code, msg) -> { });
        // The refused init leaves the SDK uninitialised, so the flag is set back.
        QNBleApi.sdkInitialized = true;
    }

    int last() {
        // Throws IndexOutOfBoundsException when no code has arrived yet.
        return codes.get(codes.size() - 1);
    }

    static int ok() {
        return CheckStatus.OK.getCode();
    }

    QNUser user() {
        // The result goes to a throwaway callback, so codes is left untouched.
        return api.buildUser("u1", 180, "male", new Date(0), (code, msg) -> { });
    }

    QNBleDevice device(String modelId) {
        // The MAC ends in the model id's last two characters: 0005 gives AA:BB:CC:DD:EE:05 and
        // 000A gives AA:BB:CC:DD:EE:0A.
        return api.buildFlutterDevice("AA:BB:CC:DD:EE:" + modelId.substring(2), modelId);
    }

    void send(Intent intent) {
        // Receivers run before this returns, so effects can be asserted right after.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an AsyncTask's result, which reaches the callback on a worker or the main thread. */
    void awaitResult() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, running the looper each time. It
        // returns on the first code and does not fail on a timeout, leaving that to the next
        // assertion.
        for (int i = 0; i < 250 && codes.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
