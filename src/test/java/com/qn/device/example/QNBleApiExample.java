/*
 * Runs the public API once under Robolectric and prints what each call returns, asserting nothing.
 * Bluetooth LE is declared present first. initSdk then gets the path of a text file written under
 * the app's files directory, and the test waits up to ten seconds for its callback and drains the
 * main looper. The later calls set the unit to LB, convert 70 kg, read the Bluetooth state and
 * build a user.
 */
package com.qn.device.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qn.device.out.QNBleApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An app's view of the SDK: each call and what it returned. */
@RunWith(RobolectricTestRunner.class)
public class QNBleApiExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        QNBleApi api = QNBleApi.getInstance(app);

        File initFile = new File(app.getFilesDir(), "123456789.qn");
        try (FileWriter writer = new FileWriter(initFile)) {
            writer.write("an init file that is not the maker's");
        }
        CountDownLatch done = new CountDownLatch(1);
        api.initSdk("123456789", initFile.getAbsolutePath(), (code, msg) -> {
            System.out.println("initSdk: " + code + " " + msg);
            done.countDown();
        });
        // The await result is ignored, so a callback that never arrives only holds the run for ten
        // seconds before the remaining calls go ahead.
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        api.getConfig().setUnit(QNBleApi.WEIGHT_UNIT_LB);
        System.out.println("getConfig: unit " + api.getConfig().getUnit());
        System.out.println("convertWeightWithTargetUnit(70 kg, lb): " + api.convertWeightWithTargetUnit(70, QNBleApi.WEIGHT_UNIT_LB));
        System.out.println("getCurSystemBleState: " + api.getCurSystemBleState());
        api.buildUser("user-1", 175, "male", new Date(0), (code, msg) -> System.out.println("buildUser: " + code + " " + msg));
    }
}
