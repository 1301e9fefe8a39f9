/*
 * Checks how the facade sets itself up, on the Bluetooth stack that SdkTestBase prepares. It
 * covers how initSdk answers each kind of input, and that a unit set on the facade config reaches
 * the scale config when a device connects. It also covers weight conversion, whether physique
 * calculation follows the licence's physique flag, and that log lines reach a log listener. Tests
 * that call initSdk first clear sdkInitialized. The helper result waits for the asynchronous
 * answer, so each assertion sees only the code its own call produced.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.model.BleScaleConfig;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.listener.QNScaleDataListener;

import internal.sdk.core.util.FileDataParser;
import internal.sdk.core.util.SdkFileConfig;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InitAndConfigTest extends SdkTestBase {

    /**
     * Clears codes first because awaitResult stops as soon as the list holds any code; a code left
     * from an earlier call would end the wait before this call answers.
     */
    private int result(Runnable call) throws InterruptedException {
        codes.clear();
        call.run();
        awaitResult();
        idle();
        return last();
    }

    @Test
    public void configUnitReachesScaleAtConnect() {
        // A fresh BleScaleConfig, so the LB unit asserted below can only have come from this
        // connect.
        ScaleConfigManager.getInstance().setScaleConfig(new BleScaleConfig());
        api.getConfig().setUnit(QNBleApi.WEIGHT_UNIT_LB);
        // connectDevice is given a data listener whose proxy answers every method with null and
        // records nothing.
        api.setDataListener((QNScaleDataListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {QNScaleDataListener.class}, (p, m, a) -> null));
        registerConnectionReceivers();
        api.connectDevice(device("0001"), user(), callback);
        assertEquals(ok(), last());
        assertEquals(BleScaleConfig.UNIT_LB, ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit());
    }

    @Test
    public void initSdkRefusesEveryFile() throws Exception {
        // Cleared so that a refused init can be seen leaving the SDK unusable, as the later
        // buildUser check shows.
        QNBleApi.sdkInitialized = false;
        File file = new File(app.getFilesDir(), "init.qn");
        // The file holds exactly the licence text that SdkTestBase applies directly, yet both the
        // path form and the URI form are refused with ERROR_INIT_FILE.
        Files.write(file.toPath(), INIT_FILE.getBytes());
        String path = file.getAbsolutePath();
        int initFile = CheckStatus.ERROR_INIT_FILE.getCode();
        assertEquals(initFile, result(() -> api.initSdk("test-app", path, callback)));
        assertEquals(initFile, result(() -> api.initSdk("test-app", file.toURI(), callback)));
        // A path with an extra character names no file, which gives a different code from a file
        // that exists but is refused.
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), result(() -> api.initSdk("test-app", path + "x", callback)));
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), result(() -> api.initSdk(null, path, callback)));
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), result(() -> api.initSdk(null, file.toURI(), callback)));
        // The four-argument form with true is given the licence text itself, and an empty text is
        // refused as an illegal argument.
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), result(() -> api.initSdk("test-app", "", true, callback)));
        // Cleared and read without awaitResult, because this form answers before it returns.
        codes.clear();
        api.initSdk("test-app", INIT_FILE, true, callback);
        assertEquals(initFile, last());
        // After every refusal the SDK still counts as uninitialised, so buildUser returns null
        // with ERROR_NOT_INIT_SDK.
        assertNull(api.buildUser("u1", 180, "male", new Date(0), callback));
        assertEquals(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), last());
        // With BLE unsupported all three forms report ERROR_BLUETOOTH_UNSUPPORTED, including the
        // file that otherwise gives ERROR_INIT_FILE, so the Bluetooth check takes precedence.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        int unsupported = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode();
        assertEquals(unsupported, result(() -> api.initSdk("test-app", path, callback)));
        assertEquals(unsupported, result(() -> api.initSdk("test-app", file.toURI(), callback)));
        assertEquals(unsupported, result(() -> api.initSdk("test-app", INIT_FILE, true, callback)));
    }

    @Test
    public void convertWeightWithTargetUnit() {
        // 70 kg stays 70.0; in pounds it is 70 × 2.20462 ≈ 154.32, shown with one decimal as
        // 154.3; in jin, half a kilogram each, it is 140.0.
        assertEquals("70.0", api.convertWeightWithTargetUnit(70, QNBleApi.WEIGHT_UNIT_KG));
        assertEquals("154.3", api.convertWeightWithTargetUnit(70, QNBleApi.WEIGHT_UNIT_LB));
        assertEquals("140.0", api.convertWeightWithTargetUnit(70, QNBleApi.WEIGHT_UNIT_JIN));
    }

    @Test
    public void physiqueCalculationFollowsFile() {
        // Thirty years and one day back, so this year's birthday has passed and the age works out
        // to 30, matching the whole-year rule in RulesTest.calcAge.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.DAY_OF_MONTH, -1);
        QNUser user = api.buildUser("u1", 180, "male", birthday.getTime(), callback);
        int asia = QNAreaType.AreaTypeAsia.getCode();
        // The licence is reapplied with physique set to false, which makes physiqueCalculation
        // return null; the next apply restores the flag.
        SdkFileConfig.apply(FileDataParser.parse(INIT_FILE.replace("\"physique\":true", "\"physique\":false")));
        assertNull(api.physiqueCalculation(user, asia, 70, new Date()));
        SdkFileConfig.apply(FileDataParser.parse(INIT_FILE));
        QNScaleData data = api.physiqueCalculation(user, asia, 70, new Date());
        assertEquals(70.0, data.getWeight(), 0);
        // BMI is 70 / 1.8² = 21.6 for the 180 cm user; the body fat figure is compared as the
        // calculation's fixed output.
        assertEquals(21.6, data.getBmi(), 0);
        assertEquals(16.6, data.getBodyFat(), 0);
    }

    @Test
    public void generateScaleDataRefusesCheckString() {
        // A plain text in the check-string position gives null rather than scale data.
        assertNull(api.generateScaleData(user(), "0001", 70, 500, 400, 70, "a check string", new Date(0)));
    }

    @Test
    public void setNotificationInfoAfterAndBeforeInit() {
        // Allowed here because setup left sdkInitialized true.
        api.setNotificationInfo("title", "content", callback);
        assertEquals(ok(), last());
        QNBleApi.sdkInitialized = false;
        // Text that is no licence refuses the init and leaves the SDK uninitialised; the last code
        // recorded after setNotificationInfo is then ERROR_INIT_FILE.
        api.initSdk("test-app", "not a licence", true, callback);
        api.setNotificationInfo("title", "content", callback);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), last());
    }

    @Test
    public void logLinesReachListener() {
        List<String> logs = new ArrayList<>();
        api.setLogListener(logs::add);
        // An unusual gender value, so the assertion shows that the raw argument is written into
        // the log line that reaches the listener.
        api.buildUser("u1", 180, "x", new Date(0), callback);
        assertTrue(logs.stream().anyMatch(l -> l.contains("buildUser--") && l.contains("gender:x")));
    }
}
