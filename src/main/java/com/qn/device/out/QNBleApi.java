/*
 * Acts as the single entry point an app uses to initialize the library, scan for scales, connect
 * to them, route their data to listeners and disconnect. Initialization decodes a config from a
 * file path, a file URI or a string, and validates the app id and package name. It may refresh the
 * config from a server unless one was stored less than 30 minutes earlier, and only then sets the
 * static sdkInitialized flag that scanning, connecting and disconnecting require. Listeners are
 * wrapped in receivers registered with LocalBroadcastManager, or with the app context for adapter
 * state, and each connect method hands the chosen device and user to those receivers before
 * starting a connection service. Results go through QNResultCallback and the shared static status,
 * so the working order is initSdk, set listeners, build user and device, connect, then disconnect.
 */
package com.qn.device.out;

import internal.sdk.core.config.ConfigHolder;
import internal.sdk.core.config.UnitMapper;
import internal.sdk.core.receiver.BluetoothStateReceiver;
import internal.sdk.core.receiver.ConnectionReceiver;
import internal.sdk.core.receiver.DiscoveryReceiver;
import internal.sdk.core.util.AlgorithmUtils;
import internal.sdk.core.util.ConfigRequest;
import internal.sdk.core.util.CoordinateUtils;
import internal.sdk.core.util.DateUtils;
import internal.sdk.core.util.FileDataParser;
import internal.sdk.core.util.InitFileUtils;
import internal.sdk.core.util.PreferenceStore;
import internal.sdk.core.util.ScanResultChecker;
import internal.sdk.core.util.SdkFileConfig;
import internal.sdk.core.util.WeakAsyncTask;
import internal.sdk.core.util.WeightFormatter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kitnew.ble.utils.EncryptUtils;
import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QNBleApi implements QNUnit {
    /**
     * Identifier passed to both BleScanService.startScan calls in this class, so every scan
     * started here shares one id.
     */
    public static final String SCAN_ID = "qn-sdk-scan";

    /**
     * Static, so it is shared by everything in the package and lasts for the process. checkAppId
     * clears it at the start of each check and verifyPackageName sets it from the result; the
     * scan, build, connect and disconnect methods refuse to run while it is false.
     */
    static boolean sdkInitialized = false;
    /**
     * Last result code, shared by the whole class. Most methods write it before reporting, but
     * stopBleDeviceDiscovery and the uninitialized branch of setNotificationInfo report whatever
     * it holds. It starts as the not-initialized error, so those paths report that until initSdk
     * has run.
     */
    static CheckStatus status = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Holds the lazily created singleton. createInstance builds it on the first getInstance call
     * and ignores the context on every later call, so the instance keeps the application context
     * of the first caller.
     */
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        private static QNBleApi instance;

        private static void createInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /*
     * sdk init info
     */

    private Context appContext;
    /**
     * Package names allowed by the applied config file. decodeFileData clears it and refills it by
     * splitting on commas; checkAppId treats an empty list as allowing any package. The
     * string-content initSdk does not fill it.
     */
    private List<String> packageNames = new ArrayList<>();

    /**
     * App id from the latest initSdk call that passed its argument checks. checkAppId compares it
     * with SdkFileConfig.appId, and requestServerData receives it as the preference key for the
     * last request time.
     */
    private String appId;

    /*
     * user info
     */
    private QNUser currentUser;

    /*
     * Bluetooth device info
     */

    private QNResultCallback initCallback;
    /**
     * Device of the last connectDevice, connectWspDevice, connectUserScaleDevice or
     * buildProtocolHandler call that got past validation. disconnectByMac compares macs against it
     * and clears it 200 ms after a disconnect, and receivers created later by setDataListener are
     * seeded from it.
     */
    private QNBleDevice connectedDevice;

    /**
     * Macs that registerWiFiBleDevice answers with OK without a request. The list is handed to
     * RegisterDeviceTask; this class itself never adds to it.
     */
    private List<String> registeredMacs = new ArrayList<>();

    /**
     * Set by connectBleKitchenDevice and cleared when disconnectByMac gets its mac. It is kept
     * apart from connectedDevice so that a kitchen scale is stopped through the food scale manager
     * and not through the body scale services.
     */
    private QNBleKitchenDevice kitchenDevice;

    /**
     * Replaced by each non-null setBleDeviceDiscoveryListener call but not cleared by a null one.
     * stopBleDeviceDiscovery calls onStopScan on it directly for some connected device types.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;

    /**
     * Local broadcast receiver for the scan actions. At most one is registered at a time, because
     * the setter unregisters the previous one before registering a new one.
     */
    private DiscoveryReceiver discoveryReceiver;

    /**
     * Created once by registerConnectionReceivers from any initSdk call and not replaced
     * afterwards. It carries the connection listener, the current device and the WiFi config
     * stored by connectDeviceSetWiFi.
     */
    private ConnectionReceiver connectionReceiver;

    /**
     * Registered on the application context and not on LocalBroadcastManager, because adapter
     * state changes are system broadcasts. It is created either during initSdk or by
     * setBleStateListener.
     */
    private BluetoothStateReceiver bluetoothStateReceiver;

    /**
     * Created by setDataListener together with scaleEventReceiver. connectDevice,
     * connectWspDevice, connectUserScaleDevice and buildProtocolHandler refuse to run while either
     * of the two is null.
     */
    private ScaleDataReceiver scaleDataReceiver;

    /**
     * Set by setKitchenDataListener; connectBleKitchenDevice refuses to connect while it is null.
     */
    private KitchenDataReceiver kitchenDataReceiver;

    /**
     * Needed by connectWspDevice and connectUserScaleDevice only when their config carries an OTA
     * config. It gets a device only from those two methods.
     */
    private OtaEventReceiver otaReceiver;

    /**
     * Receives the user register, delete, visit and sync actions and the bow location and SN
     * actions listed in registerUserReceivers. It shares its listener with scaleDataReceiver.
     */
    private ScaleEventReceiver scaleEventReceiver;

    /**
     * WiFi info built by connectWspDevice or connectUserScaleDevice. It is rebuilt on each call
     * that carries a WiFi config and left unchanged by calls that do not.
     */
    private WSPWiFIInfo wifiInfo;

    /**
     * Delays the end of disconnectByMac by 200 ms and is passed to each DiscoveryReceiver.
     * handleMessage handles no message, so only posted runnables and the receiver's own use
     * matter.
     */
    private ContextHandler handler;

    /**
     * Stores, keyed by app id, the time of the last server config request whose reply passed the
     * code check. requestServerData reads it to decide whether to ask the server again.
     */
    private PreferenceStore preferenceStore;

    /**
     * set the notification title
     */
    private String notificationTitle = "";

    /**
     * set the notification content
     */
    private String notificationContent = "";

    /**
     * get Instance of QNBleApi
     *
     * @param context
     * @return QNBleApi
     */
    public static QNBleApi getInstance(Context context) {
        // Passing the application context means the singleton holds no activity or service
        // context, whatever the caller passes; once the instance exists the argument has no
        // effect.
        InstanceHolder.createInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * Runs once per process through InstanceHolder. It installs a default QNConfig in
     * ConfigHolder, so getConfig and the connect methods find a config even if the app never sets
     * one.
     */
    private QNBleApi(Context context) {
        appContext = context.getApplicationContext();
        // Handler's no-argument constructor binds to the looper of the thread running this
        // constructor. The delayed disconnect result is delivered on that thread.
        handler = new ContextHandler(context.getApplicationContext());
        preferenceStore = PreferenceStore.getInstance(context.getApplicationContext());
        ConfigHolder.getInstance().setConfig(new QNConfig());
    }

    /**
     * Holds the context only weakly. handleMessage checks that the context still exists and then
     * does nothing more, so the class serves only postDelayed and the discovery receiver.
     */
    private static class ContextHandler extends Handler {

        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();

            if (context == null) {
                return;
            }
        }
    }

    /**
     * Loads the config for the two path-based initSdk variants. The path is its only argument; the
     * callback is read from initCallback when the task runs, and onPostExecute clears that field
     * once loading has finished.
     */
    private static class InitFileTask extends WeakAsyncTask<QNBleApi, String, Void> {

        public InitFileTask(QNBleApi qnBleApi) {
            super(qnBleApi);
        }

        @Override
        protected void onPreExecute(QNBleApi qnBleApi) {

        }

        @Override
        protected Void doInBackground(QNBleApi qnBleApi, String... arg) {
            String filePath = arg[0];
            // An empty path or a missing callback is only logged, so no result at all reaches the
            // caller in that case.
            if (TextUtils.isEmpty(filePath) || qnBleApi.initCallback == null) {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + filePath);
                return null;
            }
            // isLocal is false here, so a file that asks for a server check can lead to
            // requestServerData being called from within doInBackground.
            qnBleApi.loadFileData(filePath, false, qnBleApi.initCallback);
            return null;
        }

        @Override
        protected void onPostExecute(QNBleApi qnBleApi, Void result) {
            // Clearing the field lets a later initSdk install its own callback and stops the
            // finished task's callback from being reused.
            qnBleApi.initCallback = null;
        }
    }

    /**
     * Called at the end of every initSdk variant, including the file-path ones, where it runs
     * before the asynchronous check finishes. A receiver already registered is kept, with its
     * listener.
     */
    private void registerConnectionReceivers() {
        // Connection state, errors, service discovery, device ready and connect timeout broadcasts
        // all go to this one ConnectionReceiver. The null check keeps a repeated initSdk from
        // registering a second receiver.
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            filter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            filter.addAction("com.qingniu.ble.DEVICE_READY");
            filter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, filter);
        }

        // Adapter state changes are system broadcasts, so this receiver goes on the application
        // context. setBleStateListener unregisters it the same way when it is given null.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            appContext.registerReceiver(bluetoothStateReceiver, intentFilter);
        }
    }

    /**
     * Registers whatever scaleDataReceiver holds at call time, so setDataListener assigns the
     * field first. The connection state action is included, so the data receiver sees connects and
     * disconnects along with the weight, real-time, stored, battery and height failure broadcasts.
     */
    private void registerScaleReceivers() {
        IntentFilter scaleFilter = new IntentFilter();
        // connection
        scaleFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        // scale
        scaleFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        // scale
        scaleFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        // scale
        scaleFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        // scale
        scaleFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");

        scaleFilter.addAction("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL");

        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleDataReceiver, scaleFilter);
    }

    /**
     * Registers the current scaleEventReceiver for connection state, the user register, delete,
     * visit and sync actions and the bow location and SN actions. Like registerScaleReceivers, it
     * has to run after the field has been set.
     */
    private void registerUserReceivers() {
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        // user
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");

        // user
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");

        // delete
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");

        // delete
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_DELETE_DATA");

        // delete
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");

        // user
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");

        // user
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        // user
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");

        // bow location
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");

        // bow SN info
        receiverFilter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");

        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleEventReceiver, receiverFilter);
    }

    /*
     * init QNsdk
     */

    public void initSdk(@NonNull String appId, @NonNull String firstDataFile, @NonNull QNResultCallback callback) {
        // A null callback leaves no way to report, so the call only logs and returns.
        // sdkInitialized and status keep their previous values.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--callback为null");
            return;
        }
        // Argument errors update the shared status before reporting. Later calls that echo status,
        // such as stopBleDeviceDiscovery, repeat this error.
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (firstDataFile == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--firstDataFile为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Checked before any state changes, so on a phone without BLE neither appId nor the
        // receivers are set up.
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }

        // Stored before the asynchronous load, because decodeFileData and checkAppId read this
        // field and not the parameter.
        this.appId = appId;

        try {
            // initCallback has to be set before execute, because the task reads the field when it
            // runs instead of taking the callback as an argument.
            initCallback = callback;
            // Returns at once and the result arrives later through the callback. If the task
            // cannot be started, the catch below reports ERROR_ILLEGAL_ARGUMENT.
            new InitFileTask(this).execute(firstDataFile);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "读取文件数据异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
        }

        // Also reached after the catch block has reported ERROR_ILLEGAL_ARGUMENT, so a task that
        // failed to start still leaves both receivers registered.
        registerConnectionReceivers();

    }

    /**
     * init QNSdk.
     *
     * @param appId    Merchant App Id；The normal presence of String.
     * @param uri  apply for ble key;The normal presence of String.
     * @param callback when result is {@link CheckStatus#OK},can use SDK.Another Status can not use the SDK.
     */
    public void initSdk(@NonNull String appId, @NonNull URI uri, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--callback为null");
            return;
        }

        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // A null URI is rejected here. A URI that java.io.File cannot accept is rejected in the
        // catch below.
        if (uri == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--uri为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;

        try {
            // new File(URI) throws IllegalArgumentException unless the URI is absolute and
            // hierarchical, uses the file scheme and has no authority, query or fragment. A
            // content URI, for example, lands in the catch and is reported as
            // ERROR_ILLEGAL_ARGUMENT.
            File file = new File(uri);
            // Only the absolute path is passed on, so this variant goes through the same
            // loadFileData path check as the string-path variant.
            String firstDataFilePath = file.getAbsolutePath();

            initCallback = callback;
            new InitFileTask(this).execute(firstDataFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "uri异常：" + e.toString());
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
        }
        // Reached after a caught URI error as well, so the receivers are registered even when the
        // URI was refused.
        registerConnectionReceivers();
    }

    /**
     * init QNSdk.
     *
     * @param appId    Merchant App Id；The normal presence of String.
     * @param fileContent  apply for ble key;The normal presence of String.
     * @param isLocal whether the content is local data.
     * @param callback when result is {@link CheckStatus#OK},can use SDK.Another Status can not use the SDK.
     */
    public void initSdk(String appId, String fileContent, boolean isLocal, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--callback为null");
            return;
        }

        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--appId为null");
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Unlike the path variants, an empty string is refused as well as null, because this
        // variant decodes the content itself.
        if (TextUtils.isEmpty(fileContent)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "initSdk--fileContent为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // The BLE support check comes after the content check here, so a blank content string is
        // reported before missing BLE.
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;

        initCallback = callback;

        // The pattern removes every newline character and trim drops outer whitespace, so content
        // copied from a multi-line file decodes the same as a single line.
        fileContent = fileContent.replaceAll("\\n", "").trim();

        // Everything in this variant runs on the caller's thread with no task and no server
        // request, so the callback has been called before initSdk returns.
        String str = EncryptUtils.decrypt(fileContent);
        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "decodeFileData：" + str);
        FileData fileData = FileDataParser.parse(str);
        if (fileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "decodeFileData--解析出来的数据异常：" + str);
            status = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Rejects content issued for another app id, ignoring case. checkAppId, run later through
        // verifyPackageName, compares appId with SdkFileConfig.appId using exact equals.
        if (!this.appId.equalsIgnoreCase(fileData.getAppId())) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "decodeFileData--APPID异常：" + fileData.getAppId());
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // The package test searches for the app's package name anywhere in the comma-separated
        // string. A null or empty list passes for every package.
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())
                && !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            status = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "decodeFileData--包名异常：");
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Applied before verifyPackageName, which reads SdkFileConfig.appId through checkAppId.
        SdkFileConfig.apply(fileData);

        // packageNames is not filled from this content, so checkAppId uses whatever list an
        // earlier file load left. With an empty list, the app id alone decides the result.
        verifyPackageName(callback);

        registerConnectionReceivers();

    }

    /**
     * Shared by InitFileTask and requestServerData. It checks the path, reads the file, strips
     * newlines and passes the text to decodeFileData with the given isLocal; each failure before
     * decoding reports ERROR_FIRST_DATA_FILE_URI.
     */
    private void loadFileData(@NonNull String firstDataFilePath, boolean isLocal, QNResultCallback callback) {
        // InitFileUtils decides validity for this context, and an invalid path stops the load
        // before any read.
        if (!InitFileUtils.isValidPath(appContext, firstDataFilePath)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFilePath);
            status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        String str = InitFileUtils.readFile(appContext, firstDataFilePath);
        // Newlines are stripped the same way as in the string-content initSdk, so a saved
        // multi-line file decodes like the original.
        str = str.replaceAll("\\n", "").trim();

        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "initSdk--初始化文件读取数据:" + str + "；isLocal：" + isLocal);
        if (str == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "initSdk--初始化文件地址错误");
            status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        } else {
            // A file holding only newlines and spaces is empty after stripping and is rejected
            // here.
            if (str.isEmpty()) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "initSdk--初始化文件读取数据异常,数据为空");
                status = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
        }
        // InitFileTask passes isLocal false, which lets decodeFileData go to the server.
        // requestServerData passes true, so the reloaded file never triggers another request.
        decodeFileData(str, isLocal, callback);
    }

    /**
     * Decrypts and parses the text, then either keeps the config already held in SdkFileConfig or
     * validates and applies the new one. A new config refills packageNames and is reported through
     * verifyPackageName.
     */
    private void decodeFileData(String str, boolean isLocal, QNResultCallback callback) {
        // A failed decryption and a failed parse both end as ERROR_INIT_FILE, because a null
        // FileData is the only failure signal checked.
        str = EncryptUtils.decrypt(str);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.6.0", "decodeFileData：" + str);
        FileData fileData = FileDataParser.parse(str);
        if (fileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "decodeFileData--解析出来的数据异常：" + str);
            status = CheckStatus.ERROR_INIT_FILE;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.6.0", "decodeFileData--fileData：" + fileData);

        boolean useCachedConfig = false;

        // Only a reload of the saved local file can keep the cached config. It is kept when the
        // cached stamp is newer than the file's, for example cached 200 against file 150, or when
        // the file names another app id; the file is then ignored.
        if (isLocal) {
            if (SdkFileConfig.updateTimeStamp > fileData.getUpdateTimeStamp()
                    || !SdkFileConfig.appId.equals(fileData.getAppId())) {
                useCachedConfig = true;
            }
        }

        if (useCachedConfig) {

            // Reports through the same check as a new config, but without applying the file or
            // refilling packageNames.
            verifyPackageName(callback);

            return;
        }
        // Rejects a file issued for another app id before anything from it is applied.
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Same substring rule as the string-content initSdk, and a null or empty list passes here
        // as well.
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())
                && !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            status = CheckStatus.ERROR_PACKAGE_NAME;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Applied before packageNames is filled and before verifyPackageName runs, so the check
        // sees this file's app id.
        SdkFileConfig.apply(fileData);
        // Worked example: getServerType() of 0 on a non-local load requests from the server, while
        // any other server type, or any local reload, is checked offline only.
        boolean isRequest = fileData.getServerType() == 0 && !isLocal;

        // The list is rebuilt from scratch for every applied file, so package names from an
        // earlier file are dropped. Entries are kept exactly as split on commas, spaces included,
        // and checkAppId compares them with equals.
        packageNames.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            packageNames.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }

        if (isRequest) {
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");

            // The callback gets the offline result first. requestServerData can then report a
            // second result after fetching, after throttling or after falling back to the saved
            // file.
            verifyPackageName(callback);
            requestServerData(appId, callback);

        } else {

            verifyPackageName(callback);

            QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * Turns checkAppId's result into sdkInitialized and a callback report. On OK it also installs
     * a ScanConfig built with no options, so scanning starts from that default. A null callback is
     * allowed, because the flag is set either way.
     */
    private void verifyPackageName(QNResultCallback callback) {
        checkAppId(appId);
        if (status.equals(CheckStatus.OK)) {
            ScanConfig scanConfig = ScanConfig.builder().build();

            ScanConfigManager.getInstance().setConfig(scanConfig);

            sdkInitialized = true;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMsg());
            }

            QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "包名校验成功");
        } else {
            sdkInitialized = false;
            if (callback != null) {
                callback.onResult(status.getCode(), status.getMsg());
            }

            QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "包名校验失败：" + status.getMsg());
        }
    }

    /**
     * Refreshes the config from the server, then reloads it from the saved local file with isLocal
     * true. Failures after the throttle check end in the catch, including the thrown busy code and
     * a failed write. The catch reloads the saved file if one exists and otherwise reports on the
     * config already applied.
     */
    private void requestServerData(String appId, QNResultCallback callback) {
        long current = System.currentTimeMillis();
        // 1000 * 60 * 30 is 1,800,000 ms. With a stored time T and now T + 1,200,000, the
        // difference is under the limit and the saved file is reloaded without a request. With no
        // stored time, the default of 0 makes the difference the whole clock value, so a request
        // is made.
        if (current - preferenceStore.getLong(appId, 0L) < 1000 * 60 * 30) {
            loadFileData(InitFileUtils.getLocalFilePath(appContext), true, callback);
            return;
        }
        try {
            // decodeFileData calls this method only for a non-local load, and only InitFileTask
            // makes one, so this fetch always runs inside doInBackground.
            String str = ConfigRequest.fetch(appId);

            String dataStr = EncryptUtils.decrypt(str);

            QNLogUtils.companyLog("QNBleApi-qnsdkX-2.6.0", "请求结果:", dataStr);

            // A reply without a code field makes getString throw JSONException, and the catch
            // handles that like any other failure.
            JSONObject jsonObject = new JSONObject(dataStr);
            String result = jsonObject.getString("code");

            // Code 50000 is answered with an invalid app id and returns at once, skipping the
            // fallback to the saved file.
            if (result.equalsIgnoreCase("50000")) {
                status = CheckStatus.ERROR_INVALIDATE_APP_ID;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else if (result.equalsIgnoreCase("20001")) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }
            // The time is stored before the file is written. If the write then fails, loads in the
            // next 30 minutes still skip the server and read from the local file path instead.
            preferenceStore.putLong(appId, System.currentTimeMillis());

            // The raw reply is saved and not the decrypted text, because loadFileData decrypts
            // again when it reads the file back.
            if (!InitFileUtils.writeLocalFile(appContext, str)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }
            loadFileData(InitFileUtils.getLocalFilePath(appContext), true, callback);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "请求异常" + e.getLocalizedMessage());
            // Without a saved file, the outcome depends only on the config already applied from
            // the caller's file, and verifyPackageName checks and reports it.
            if (!InitFileUtils.hasLocalFile(appContext)) {
                QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "在线模式，请求设备信息没有成功过；" + "initSdk--" + e.toString());

                verifyPackageName(callback);

            } else {
                loadFileData(InitFileUtils.getLocalFilePath(appContext), true, callback);
            }
        }
    }

    /**
     * Sets status to OK, ERROR_INVALIDATE_APP_ID or ERROR_PACKAGE_NAME after clearing
     * sdkInitialized, which verifyPackageName sets again. Example: with packageNames of a.b and
     * c.d, an app package of c.d gives OK and e.f gives ERROR_PACKAGE_NAME.
     */
    private void checkAppId(String appId) {
        sdkInitialized = false;
        String validAppId = SdkFileConfig.appId;
        // Exact, case-sensitive match against the applied config's app id, and a null appId fails.
        if (appId == null || !appId.equals(validAppId)) {
            status = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        // An empty list skips the package test entirely, so any package passes once the app id
        // matches.
        if (this.packageNames.isEmpty()) {
            status = CheckStatus.OK;
            return;
        }
        String curPackageName = appContext.getPackageName();
        for (String pname : this.packageNames) {
            if (pname.equals(curPackageName)) {
                status = CheckStatus.OK;
                return;
            }
        }
        status = CheckStatus.ERROR_PACKAGE_NAME;
    }

    /*
     * Broadcast
     */

    private void startEnhancedAdvertise(QNConfig config) {
        // Runs only on API 21 (LOLLIPOP) and newer; older devices skip the advertisement without
        // any report. The start callbacks are empty, so a failure to advertise affects neither
        // scanning nor connecting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "发送增强广播");
            // The advertised unit comes from the config, converted by
            // UnitTransform.bleToBroadcast; the address and id strings passed are fixed.
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).advertise(appContext, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    private void stopEnhancedAdvertise() {
        // Uses the same API level check as startEnhancedAdvertise, and the callbacks passed to
        // getInstance are empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).stop(appContext);
        }
    }

    /**
     * Checks, in order, BLE support, adapter on, then location permission unless the config turns
     * GPS checks off. Each failure sets status, reports through the callback and returns false.
     * Success returns true without calling the callback, so the caller reports the final result.
     */
    private boolean checkBleEnvironment(@NonNull QNResultCallback callback) {
        if (!BleUtils.isSupportBLE(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;

            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(appContext)) {
            status = CheckStatus.ERROR_BLUETOOTH_CLOSED;

            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "checkBle--没有开启蓝牙");
            return false;
        }
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        // A null config counts as checking GPS, so location permission is required by default.
        boolean notCheckGps = qnConfig != null && qnConfig.isNotCheckGPS();

        if (!notCheckGps) {
            if (!BleUtils.hasLocationPermission(appContext)) {
                status = CheckStatus.ERROR_LOCATION_PERMISSION;

                callback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "checkBle--没有定位权限");
                return false;
            }
            // Location services being off is only logged and does not fail the check.
            if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /*
     * set Listener
     */

    /**
     * Start scanning for devices. A discovery listener must be set first.
     *
     * @param callback callback the result of the processing. See {@link com.qn.device.constant.CheckStatus}
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "startBleDeviceDiscovery--callback为null");
            return;
        }
        // The first check after the callback. Before a successful initSdk, nothing below runs and
        // the caller gets ERROR_NOT_INIT_SDK.
        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        // Both have to be set. A null setBleDeviceDiscoveryListener call keeps the listener field
        // but clears the receiver, so the receiver check detects a removed listener.
        if (discoveryListener != null && discoveryReceiver != null) {
            if (!checkBleEnvironment(callback)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
                return;
            }
            boolean isNotCheckGPS = false;
            QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
            if (qnConfig != null) {
                isNotCheckGPS = qnConfig.isNotCheckGPS();
                // Enhanced advertising starts before the scan when the config asks for it.
                // stopBleDeviceDiscovery stops it only if the same flag is still on.
                if (qnConfig.isEnhanceBleBroadcast()) {
                    startEnhancedAdvertise(qnConfig);
                }
            }
            // The flag is passed to startScan only when GPS checks are off; otherwise the
            // two-argument form is used.
            if (isNotCheckGPS) {
                BleScanService.startScan(appContext, SCAN_ID, isNotCheckGPS);
            } else {
                BleScanService.startScan(appContext, SCAN_ID);
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "startBleDeviceDiscovery--开始蓝牙扫描");
            // OK means the scan service was started, not that a device was found; discovered
            // devices arrive through the receiver.
            status = CheckStatus.OK;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        status = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "startBleDeviceDiscovery--但是没有设置扫描监听");
    }

    /**
     * Set the scan device result listener.Use when bluetooth scanning is required.
     *
     * @param listener
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        // A null listener stops the scan and removes the receiver. discoveryListener keeps its old
        // value.
        if (listener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                // Errors from unregisterReceiver are caught, so the field is cleared even if the
                // receiver was not registered.
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }

        // The previous receiver is unregistered before the new one is registered, so two receivers
        // never deliver the same scan events.
        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        discoveryListener = listener;
        // The receiver gets the handler and the application context along with the listener.
        discoveryReceiver = new DiscoveryReceiver(listener, handler, appContext);

        IntentFilter discoveryFilter = new IntentFilter();
        discoveryFilter.addAction("action_device_appear");
        discoveryFilter.addAction("action_start_scan");
        discoveryFilter.addAction("action_stop_scan");
        discoveryFilter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, discoveryFilter);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * Stop scanning for devices.
     *
     * @param callback callback the result of the processing. See {@link com.qn.device.constant.CheckStatus}
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        // Advertising is stopped first whenever the config enables it, including the early return
        // below.
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        if (qnConfig != null && qnConfig.isEnhanceBleBroadcast()) {
            stopEnhancedAdvertise();
        }
        // While a device is connected the scan itself is not stopped here. For device types 124,
        // 121, 120 and 123 the listener gets onStopScan and the callback gets the current status;
        // for any other type the method returns without calling the callback.
        if (connectedDevice != null) {
            if (discoveryListener != null && (connectedDevice.getDeviceType() == 124 || connectedDevice.getDeviceType() == 121 || connectedDevice.getDeviceType() == 120 || connectedDevice.getDeviceType() == 123)) {
                discoveryListener.onStopScan();
                if (callback != null) {
                    callback.onResult(status.getCode(), status.getMsg());
                }
            }
            return;
        }

        // Without a connected device the receiver stops the scan, and a null receiver just skips
        // the step.
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "stopBleDeviceDiscovery--停止蓝牙扫描");
        }

        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "stopBleDeviceDiscovery--callback==null");
            return;
        }

        // status is reported without being set here, so it echoes the last result recorded
        // anywhere in the class.
        callback.onResult(status.getCode(), status.getMsg());
    }

    /**
     * Set the connection state listener. Requires an initialized SDK.
     *
     * @param listener connection state listener; null is ignored
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {

        if (!BleUtils.isSupportBLE(appContext)) {

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }

        // connectionReceiver exists only after an initSdk call, and sdkInitialized is true only
        // after one has succeeded.
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }

        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleConnectionChangeListener--listener==null");
            return;
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleConnectionChangeListener--设置连接状态监听");

        // The current device is handed over as well, so the receiver holds the device of a
        // connection made before the listener was set.
        if (connectionReceiver != null) {
            connectionReceiver.setListener(listener);
            connectionReceiver.setDevice(connectedDevice);
        }

    }

    /**
     * Listening for system Bluetooth status
     *
     * @param listener
     */
    public void setBleStateListener(QNBleStateListener listener) {
        // Unsupported and unauthorized states are delivered to the listener at once and no
        // receiver is touched. Later states reach the listener only through the receiver.
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        // Only the BLUETOOTH permission is checked here.
        if (!BleUtils.hasPermission(appContext, Manifest.permission.BLUETOOTH)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleStateListener--手机未打开蓝牙权限");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        // A null listener unregisters the adapter receiver from the application context, including
        // the one registerConnectionReceivers created.
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;
        }

        // bluetoothStateReceiver is created in registerConnectionReceivers, which runs from
        // initSdk, and here when there is none yet or a null listener removed it.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            appContext.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        bluetoothStateReceiver.setListener(listener);
    }

    /**
     * Set the listening device data.
     * Various data of the device will be notified when connected.
     *
     * @param listener is null：This means that the device data listener is set to empty
     */
    public void setDataListener(QNScaleDataListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }

        // Null removes both scale receivers. The connect methods then fail with
        // ERROR_MISS_DATA_LISTENER until a listener is set again.
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setDataListener--listener==null");
            if (scaleDataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleDataReceiver);
                scaleDataReceiver = null;
            }
            if (scaleEventReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleEventReceiver);
                scaleEventReceiver = null;
            }
            return;
        }

        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "setDataListener--设置蓝牙数据监听");

        // The receivers of an earlier listener are replaced. Each receiver must be assigned before
        // its register method, because those methods register the current field value.
        if (scaleDataReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleDataReceiver);
        }
        if (scaleEventReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleEventReceiver);
        }
        // The new receivers copy connectedDevice and currentUser as they are now. Later connect
        // calls update them through setDevice and setUser.
        scaleDataReceiver = new ScaleDataReceiver(connectedDevice, currentUser, listener);
        registerScaleReceivers();

        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "setDataListener--设置秤事件监听");
        scaleEventReceiver = new ScaleEventReceiver(connectedDevice, currentUser, listener);
        registerUserReceivers();

    }

    /**
     * Set Bluetooth Kitchen Scale listens to data
     *
     * @param listener
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }

        // Null removes the receiver, and connectBleKitchenDevice then refuses to connect.
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setKitchenDataListener--listener==null");
            if (kitchenDataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenDataReceiver);
                kitchenDataReceiver = null;
            }
            return;
        }

        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "setKitchenDataListener--设置蓝牙数据监听");

        // The receiver of an earlier listener is replaced.
        if (kitchenDataReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenDataReceiver);
        }
        kitchenDataReceiver = new KitchenDataReceiver(listener);

        // Food scale data, connection state and errors all go to one receiver, so one listener
        // sees readings and failures alike.
        final IntentFilter scaleFilter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        // connection fail
        scaleFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        scaleFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");

        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenDataReceiver, scaleFilter);
    }

    /**
     * Set OTA upgrade listening. In addition to setting OTA listening. You also need to set {@link QNBleOTAConfig} when you connect the device
     *
     * @param listener is null：This means that OTA listening is to be removed
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }

        // Null removes the receiver. connectWspDevice and connectUserScaleDevice then reject any
        // config that carries an OTA config.
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }

        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "setQNBleOTAListener--设置蓝牙数据监听");

        // The receiver of an earlier listener is replaced.
        if (otaReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
        }
        // The new receiver has no device until one of those connect methods calls setDevice on it.
        otaReceiver = new OtaEventReceiver(listener);

        // Covers the OTA start, upgrading, completed, failed and progress actions, plus the
        // general error broadcast.
        final IntentFilter filter = new IntentFilter("action_ota_start");
        filter.addAction("action_ota_upgrading");
        filter.addAction("action_ota_completed");
        filter.addAction("action_ota_failed");
        filter.addAction("action_ota_progress");

        filter.addAction("com.qingniu.ble.BROADCAST_ERROR");

        LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver, filter);
    }

    /**
     * Get the global configuration of the SDK
     *
     * @return QNConfig
     */
    public QNConfig getConfig() {
        // The constructor installs a config, so this fallback applies only if ConfigHolder holds
        // none. The fallback object is not stored in ConfigHolder, so changes to it are not seen
        // by code that reads the holder.
        QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
        if (qnConfig == null) {
            qnConfig = new QNConfig();
        }
        return qnConfig;
    }

    /*
     * setting
     */

    /**
     * Convert weight to the size of the magnitude that needs to be displayed
     *
     * @param weight
     * @param unit
     * @return String
     */
    public String convertWeightWithTargetUnit(double weight, int unit) {
        // unit is one of the QNUnit constants. UnitMapper maps it to the scale unit, and
        // WeightFormatter then formats the value as text.
        return WeightFormatter.format(weight, UnitMapper.toScaleUnit(unit));
    }

    /*
     * build data
     */

    /**
     * Build user entity
     *
     * @param userId
     * @param height
     * @param gender
     * @param birthday
     * @param callback When not equal to {@link com.qn.device.constant.CheckStatus#OK},
     *                 please not connect QNScale device.
     * @return when build fails to return null. See {@link com.qn.device.constant.CheckStatus}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, @NonNull QNResultCallback callback) {
        // Delegates with athlete type 0, no shape or goal, no clothes weight, index 0, secret 0
        // and no indicator config. All checks run in the full overload.
        return buildUser(userId, height, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, callback);
    }

    /**
     * Build user entity
     *
     * @param userId
     * @param height
     * @param gender
     * @param birthday
     * @param athleteType 0 or 1
     * @param callback    When not equal to {@link com.qn.device.constant.CheckStatus#OK},
     *                    please not connect QNScale device.
     * @return when build fails to return null. See {@link com.qn.device.constant.CheckStatus}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int athleteType, @NonNull QNResultCallback callback) {
        // Same defaults as the shortest overload except athleteType, which the full overload
        // limits to 0 or 1.
        return buildUser(userId, height, gender, birthday, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, callback);
    }

    /**
     * Build user entity
     *
     * @param userId
     * @param height
     * @param gender
     * @param birthday
     * @param userShape
     * @param userGoal
     * @param callback  When not equal to {@link CheckStatus#OK},
     *                  please not connect QNScale device.
     * @return when build fails to return null. See {@link com.qn.device.constant.CheckStatus}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        // Uses athlete type 0 and passes the given shape and goal on, so their pairing is checked
        // by the full overload.
        return buildUser(userId, height, gender, birthday, 0, userShape, userGoal, 0, 0, 0, callback);
    }

    /**
     * Build user entity
     *
     * @param userId
     * @param height
     * @param gender
     * @param birthday
     * @param athleteType 0 or 1
     * @param userShape
     * @param userGoal
     * @param callback    When not equal to {@link CheckStatus#OK},
     *                    please not connect QNScale device.
     * @return when build fails to return null. See {@link com.qn.device.constant.CheckStatus}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday,
                            int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        // Fills only clothes weight, index and secret with 0, all of which pass the non-negative
        // checks.
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, 0, 0, 0, callback);
    }

    /**
     * Build user entity
     *
     * @param userId
     * @param height
     * @param gender
     * @param birthday
     * @param athleteType   0 or 1
     * @param userShape
     * @param userGoal
     * @param clothesWeight must not be negative
     * @param callback      When not equal to {@link CheckStatus#OK},
     *                      please not connect QNScale device.
     * @return when build fails to return null. See {@link com.qn.device.constant.CheckStatus}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday,
                            int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback callback) {
        // Index and secret default to 0, which the full overload accepts.
        return buildUser(userId, height, gender, birthday, athleteType, userShape, userGoal, clothesWeight, 0, 0, callback);
    }

    /**
     * Build user entity
     *
     * @param userId
     * @param height
     * @param gender
     * @param birthday
     * @param athleteType   0 or 1
     * @param userShape
     * @param userGoal
     * @param clothesWeight must not be negative
     * @param index         user avatar seat
     * @param secret        user secret key, must not be negative
     * @param callback      When not equal to {@link CheckStatus#OK},
     *                      please not connect QNScale device.
     * @return when build fails to return null. See {@link com.qn.device.constant.CheckStatus}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday,
                            int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index,
                            int secret, @NonNull QNResultCallback callback) {
        // Passes a null indicator config, which the full overload accepts and hands unchanged to
        // QNUser.init.
        return buildUser(userId, height, gender, birthday, athleteType,
                userShape, userGoal, clothesWeight, index, secret, null, callback);
    }

    /**
     * Build user entity
     *
     * @param userId
     * @param height
     * @param gender
     * @param birthday
     * @param athleteType    0 or 1
     * @param userShape
     * @param userGoal
     * @param clothesWeight  must not be negative
     * @param index          user avatar seat
     * @param secret         user secret key, must not be negative
     * @param indicateConfig indicator display configuration, may be null
     * @param callback       When not equal to {@link CheckStatus#OK},
     *                       please not connect QNScale device.
     * @return when build fails to return null. See {@link com.qn.device.constant.CheckStatus}
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday,
                            int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight,
                            int index, int secret, QNIndicateConfig indicateConfig, @NonNull QNResultCallback callback) {

        // Checks run in a fixed order and stop at the first failure, each setting status and
        // reporting before null is returned: callback, initialization, shape, goal, gender, user
        // id, birthday, age, athlete type, shape and goal pairing, clothes weight, index, secret.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--还未初始化SDK就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--userShape==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--userGoal==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Gender has to be exactly "male" or "female", so "Male" fails with ERROR_USER_GENDER.
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--设置gender异常;gender:" + gender);
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (userId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--userId==null");
            status = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (birthday == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--birthDay==null");
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        // Rejects any birthday for which DateUtils.calcAge returns a negative age. Height is not
        // range-checked anywhere in this method.
        if (DateUtils.calcAge(birthday) < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--设置birthDay异常;birthDay:" + DateUtils.format(birthday));
            status = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if ((athleteType != 0) && (athleteType != 1)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--模式设置参数异常");
            status = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        // The shape and goal pair has to map to an algorithm; -1 from AlgorithmUtils means no
        // match. The connect methods repeat this lookup to choose the algorithm.
        if (AlgorithmUtils.matchAlgorithm(userShape, userGoal) == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (clothesWeight < 0.0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--clothesWeight小于0:" + clothesWeight);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (index < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--index:" + index);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (secret < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildUser--secret:" + secret);
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        QNUser qnUser = new QNUser().init(userId, height, gender, birthday,
                athleteType, userShape, userGoal,
                clothesWeight, index, secret, indicateConfig);

        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "构建用户:" + qnUser);

        // Success is reported with a local OK and the shared status is left as it was, unlike the
        // failure paths above.
        CheckStatus resultStatus = CheckStatus.OK;
        callback.onResult(resultStatus.getCode(), resultStatus.getMsg());

        return qnUser;
    }

    /**
     * Builds a device from a raw scan result. A null from fromScanRecord is reported as
     * ERROR_ILLEGAL_ARGUMENT and still returned, so callers have to check the return value as well
     * as the callback.
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildDevice--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildDevice--还未初始化就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        if (device == null || scanRecord == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildDevice--参数为null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        QNBleDevice qnBleDevice = new QNBleDevice().fromScanRecord(device, rssi, scanRecord);
        if (qnBleDevice == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildDevice--广播数据异常");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
        }
        return qnBleDevice;
    }

    /**
     * By the method connection peripheral(flutter)
     *
     * @param mac
     * @param modelId
     * @return {@link QNBleDevice}
     */
    public QNBleDevice buildFlutterDevice(String mac, String modelId) {
        // No initialization or argument checks; the device is built from the mac and model id
        // alone.
        return new QNBleDevice().fromIdentifiers(mac, modelId);
    }

    /**
     * Create broadcast equipment
     *
     * @param device            (Discovered on scan result)
     * @param rssi              (Discovered on scan result)
     * @param broadcastScanData (Discovered on scan result)
     * @param callback          When not equal to {@link CheckStatus#OK},
     *                          please must not connect QNScale device.
     * @return {@link QNBleBroadcastDevice}
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice device, int rssi, @NonNull byte[] broadcastScanData, @NonNull QNResultCallback callback) {

        // callback is used without a null check here, so it has to be non-null.
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildDevice--还未初始化就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        // The raw bytes are parsed into a ScanRecord and wrapped with the device and rssi, so the
        // same type checks as scanning can run.
        ScanResult scanResult = new ScanResult(device, ScanRecord.parseFromBytes(broadcastScanData), rssi);
        int scanType = ScaleBleUtils.checkScaleType(scanResult);
        // Both tests have to pass before the type is looked at. A scan that fails either one is
        // reported as ERROR_ILLEGAL_ARGUMENT, while a supported scale of another type gets
        // ERROR_DEVICE_TYPE.
        if (ScaleBleUtils.isQNScale(scanResult) && ScanResultChecker.isSupported(scanResult)) {
            // Types 120 and 121 are the only ones built here.
            if (scanType == 121 || scanType == 120) {
                QNBleBroadcastDevice broadcastDevice = new QNBleBroadcastDevice();
                broadcastDevice.buildData(appContext, scanResult);

                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return broadcastDevice;
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildBroadcastDevice--不是广播秤");
                status = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildBroadcastDevice--参数异常");
        status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
        callback.onResult(status.getCode(), status.getMsg());
        return null;
    }

    /**
     * Create Bluetooth Kitchen Scale
     *
     * @param bluetoothDevice   (Discovered on scan result)
     * @param rssi              (Discovered on scan result)
     * @param broadcastScanData (Discovered on scan result)
     * @param callback          When not equal to {@link CheckStatus#OK} please must not connect QNScale device.
     * @return {@link QNBleKitchenDevice}
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] broadcastScanData, @NonNull QNResultCallback callback) {

        // callback is used without a null check, so it has to be non-null, as in
        // buildBroadcastDevice.
        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }


        ScanResult scanResult = new ScanResult(bluetoothDevice, ScanRecord.parseFromBytes(broadcastScanData), rssi);
        int scanType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanResultChecker.isSupported(scanResult)) {
            // Type 123 builds with false and type 101 with true; any other supported type ends as
            // ERROR_DEVICE_TYPE.
            if (scanType == 123) {
                QNBleKitchenDevice device = new QNBleKitchenDevice();
                device.buildData(scanResult, false);
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return device;
            } else if (scanType == 101) {
                QNBleKitchenDevice device = new QNBleKitchenDevice();
                device.buildData(scanResult, true);
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return device;
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildKitchenDevice--不是厨房秤");
                status = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildKitchenDevice--参数异常");
        status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
        callback.onResult(status.getCode(), status.getMsg());
        return null;
    }

    /*
     * bind scale
     */

    /**
     * Register a dual-mode device. Devices already registered in this session are reported as OK directly.
     *
     * @param device   the dual-mode device
     * @param callback result callback
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        // No initialization check. Type 140 devices are refused first with ERROR_DEVICE_TYPE.
        if (device.getDeviceType() == 140) {
            CheckStatus errorStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + errorStatus.getMsg());
            return;
        }
        // Only type 100 with WiFi support registers, and a mac already in registeredMacs is
        // answered with OK without a request.
        if (device.getDeviceType() == 100 && device.isSupportWifi()) {
            if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }
            try {
                // The task receives appId, mac and model id, along with the callback and the list.
                // appId is null if no initSdk call has stored one.
                new RegisterDeviceTask(this, callback, registeredMacs).execute(appId, device.getMac(), device.getModeId());
            } catch (Exception e) {
                e.printStackTrace();
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "registerWiFiBleDevice--注册请求异常：" + e.toString());
                status = CheckStatus.ERROR_REGISTER_DEVICE;
                callback.onResult(status.getCode(), status.getMsg());
            }
            return;
        }
        // Every other device, including type 100 without WiFi, ends as ERROR_DEVICE_TYPE.
        CheckStatus errorStatus = CheckStatus.ERROR_DEVICE_TYPE;
        callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "registerWiFiBleDevice--设备异常，非双模称：" + errorStatus.getMsg());
    }

    /**
     * Connect a dual-mode device and configure its WiFi.
     *
     * @param device   （Discovered on scan result）
     * @param user  （{@link QNBleApi#buildUser(String, int, String, Date, QNResultCallback)}）
     * @param config
     * @param callback
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig config, QNResultCallback callback) {
        // Type 140 is refused when its server url is not valid. Otherwise any WiFi-capable device
        // needs both a valid password and a valid SSID.
        if (device.getDeviceType() == 140 && !config.checkServerVail()) {
            CheckStatus errorStatus = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + config.getServeUrl());
            return;
        } else if (!device.isSupportWifi()) {
            CheckStatus errorStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDeviceSetWiFi--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        } else if (!config.checkPWDVail() || !config.checkSSIDVail()) {
            CheckStatus errorStatus = CheckStatus.ERROR_WIFI_PARAMS;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDeviceSetWiFi--参数错误：" + CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            return;
        }
        // The config is stored on connectionReceiver, which exists only after an initSdk call.
        // connectDevice reads it back for type 140, and this class never clears it, so it stays
        // for later connections.
        connectionReceiver.setWiFiConfig(config);
        // connectDevice performs the initialization, listener and environment checks, so a connect
        // it rejects still leaves the WiFi config stored.
        connectDevice(device, user, callback);
    }

    /**
     * Connect a device.
     *
     * @param device
     * @param user   （{@link QNBleApi#buildUser(String, int, String, Date, QNResultCallback)}）; a default user is built when null
     * @param callback
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser user, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice还未初始化就调用了此方法");
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--" + status.getMsg());
            return;
        }

        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // With no user a default is built: id "123456789", height 170, male, born 30 years before
        // now, with no shape or goal, so connecting works without buildUser.
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--qnUser==null,构建默认user");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            Date inputBirthday = calendar.getTime();
            user = new QNUser().init("123456789", 170, "male", inputBirthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0.0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "构建用户:" + user);
        }

        // Both scale receivers come from setDataListener, so the data listener has to be set
        // before connecting.
        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "connectDevice--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (!checkBleEnvironment(callback)) {
            return;
        }

        // A null from toBleUser is reported as a gender error.
        BleUser bleUser = user.toBleUser(user);

        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Device and user are recorded and pushed into the receivers before the algorithm check
        // below, so a failed match still leaves them as the current device and user.
        connectedDevice = device;
        currentUser = user;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }

        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(user);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(user);
        }

        // The unit from the config, or kg without one, is written into the shared
        // ScaleConfigManager config before any service starts.
        QNConfig config = ConfigHolder.getInstance().getConfig();
        int unit = WEIGHT_UNIT_KG;
        if (config != null) {
            unit = config.getUnit();
        }
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(UnitMapper.toScaleUnit(unit));
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();

        int algorithmId = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithmId == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--匹配算法失败:" + status.getMsg());
            return;
        }

        // Algorithm ids 0 and 10 defer to the device's default; for example a match of 10 on a
        // device whose default is 4 connects with 4.
        if (algorithmId == 0 || algorithmId == 10) {
            algorithmId = device.getDefaultAlgorithm();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--使用算法:" + algorithmId);

        bleScale.setAlgorithm(algorithmId);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--秤类型:" + device.getDeviceType());

        // The category is chosen in order: type 120 without one-to-one gets 121 with the alternate
        // broadcast, else 120; any one-to-one device gets 124; any WiFi device 130; everything
        // else 100. The type 140 and category 127 branches below can overwrite it.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            if (device.isAltBroadcast()) {
                bleScale.setScaleCategory(121);
            } else {
                bleScale.setScaleCategory(120);
            }
        } else if (device.getOneToOne()) {
            bleScale.setScaleCategory(124);
        } else if (device.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }

        // broadcast and one-to-one devices go through the broadcast service
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            // The broadcast service gets the GPS flag, and enhanced advertising starts here just
            // as when scanning.
            boolean isNotCheckGPS = false;
            QNConfig qnConfig = ConfigHolder.getInstance().getConfig();
            if (qnConfig != null) {
                isNotCheckGPS = qnConfig.isNotCheckGPS();
                if (qnConfig.isEnhanceBleBroadcast()) {
                    startEnhancedAdvertise(qnConfig);
                }
                // setDuration(0) changes the shared config object itself, so the value stays for
                // later calls.
                qnConfig.setDuration(0);
            }
            ScaleBroadcastService.start(appContext, bleScale, bleUser, isNotCheckGPS);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--开启蓝牙广播秤连接服务");

        } else if (device.getDeviceType() == 140) {

            QNWiFiConfig wiFiConfig;
            // Only a WiFi config stored by connectDeviceSetWiFi adds WiFi info. The OTA url and
            // encryption key come from a newly built QNUserScaleConfig, that is, from its
            // defaults.
            if (connectionReceiver != null && (wiFiConfig = connectionReceiver.getWiFiConfig()) != null) {
                QNUserScaleConfig qnUserScaleConfig = new QNUserScaleConfig();

                WSPWiFIInfo wspWiFIInfo = new WSPWiFIInfo();
                wspWiFIInfo.setWifiName(wiFiConfig.getSsid());
                wspWiFIInfo.setWifiPassword(wiFiConfig.getPwd());
                wspWiFIInfo.setServerUrl(wiFiConfig.getServeUrl());

                wspWiFIInfo.setFotaUrl(qnUserScaleConfig.getOtaUrl());
                wspWiFIInfo.setEncryptionKey(qnUserScaleConfig.getEncryption());

                bleScale.setWspWiFIInfo(wspWiFIInfo);
            }

            // The device's own category replaces the one chosen above.
            bleScale.setScaleCategory(device.getScaleCategory());
            bleScale.setResistanceDisrupt(true);

            // The algorithm is converted from athlete type and algorithm id, then set to 7 for
            // eight-electrode devices.
            bleUser.setAlgorithm(AlgorithmUtils.toWspAlgorithm(bleUser.getAthleteType(), algorithmId));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);

            if (device.isSupportEightElectrodes()) {
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }

            // isVaScale selects the VA manager; otherwise the standard service for this type
            // starts.
            if (device.isVaScale()) {
                ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--开启va蓝牙体脂秤连接服务");
            } else {
                ScaleWspBleService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--开启wsp蓝牙体脂秤连接服务");
            }

        } else if (device.isDisabledLegacyScale()) {

            try {
                // This branch only logs and starts no service, yet the method still reports OK
                // below.
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--乐福秤连接服务不存在");
            }

        } else if (device.getDeviceType() == 160) {
            HeightScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--开启身高一体机连接服务");
        } else {

            // Category 127 sets algorithm 7 on both scale and user and keeps the device's
            // category.
            if (device.getScaleCategory() == 127) {
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
                bleScale.setScaleCategory(device.getScaleCategory());
            }
            ScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--开启蓝牙体脂秤连接服务");
        }

        // OK means a connection service was asked to start. Connection progress and failures
        // arrive later through the receivers.
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectDevice--蓝牙连接服务开启成功,开始连接");

    }

    /**
     * Connect a wsp dual-mode device.
     *
     * @param device the device model
     * @param wspconfig wspconfig
     * @param callback result callback
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig wspconfig, QNResultCallback callback) {

        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }

        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (wspconfig == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "QNWspConfig--config==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Only type 140 devices are accepted; the refusal reports ERROR_DEVICE_TYPE without
        // changing the shared status.
        if (device.getDeviceType() != 140) {
            CheckStatus errorStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + errorStatus.getMsg());
            return;
        }

        // isChange and isRegist cannot both be true unless the config is in visitor mode.
        if (!wspconfig.isVisitor() && wspconfig.isChange() && wspconfig.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            return;
        }

        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        QNBleOTAConfig qnBleOTAConfig = wspconfig.getOtaConfig();
        // An OTA config needs otaReceiver to exist, so the OTA listener has to be set before
        // connecting with one.
        if (qnBleOTAConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--mQNBleOTAEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (!checkBleEnvironment(callback)) {
            return;
        }

        // With no current user, a bare BleUser is built (not a visitor, no sync, index -1, key -1,
        // birthday now) and copied into a new QNUser, so the connection can go on to WiFi setup
        // without a user.
        QNUser user = wspconfig.getCurUser();

        BleUser bleUser;
        if (user == null) {
            BleUser placeholderBleUser = new BleUser();
            placeholderBleUser.setVisitorMode(false);

            placeholderBleUser.setNeedSyncUserInfo(false);

            placeholderBleUser.setUserIndex(-1);

            placeholderBleUser.setUserKey(-1);

            placeholderBleUser.setBirthday(new Date());

            QNUser placeholderUser = new QNUser();

            placeholderUser.fromBleUser(placeholderBleUser);

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--未设置用户信息直接进行配网");

            user = placeholderUser;
            bleUser = placeholderBleUser;
        } else {
            bleUser = user.toBleUser(user);
        }
        bleUser.setMeasureBodyFat(user.isMeasureFat());
        bleUser.setShowIndicator(user.isIndicateDis());

        // Coordinates are checked only for devices with bow support. Both missing is logged and
        // allowed, while a value in an invalid format fails with ERROR_ILLEGAL_ARGUMENT.
        if (device.isSupportBow()) {
            String longitude = wspconfig.getLongitude();

            String latitude = wspconfig.getLatitude();

            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else if (!CoordinateUtils.isValid(longitude) || !CoordinateUtils.isValid(latitude)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            } else {
                // Valid coordinates are converted and written back into wspconfig. Those are the
                // values read below when the scale is built. Missing coordinates are only logged
                // and left as they are.
                wspconfig.setLongitude(CoordinateUtils.convert(longitude));
                wspconfig.setLatitude(CoordinateUtils.convert(latitude));
            }
        }

        // Device and user become current before the secret, index and WiFi checks below, which can
        // still fail the call.
        connectedDevice = device;
        currentUser = user;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }

        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(user);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(user);
        }

        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }

        QNConfig config = ConfigHolder.getInstance().getConfig();
        int unit = WEIGHT_UNIT_KG;
        if (config != null) {
            unit = config.getUnit();
        }
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(UnitMapper.toScaleUnit(unit));
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();

        // Algorithm selection follows connectDevice, including the fallback to the device default
        // for 0 and 10.
        int algorithmId = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithmId == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--匹配算法失败:" + status.getMsg());
            return;
        }

        if (algorithmId == 0 || algorithmId == 10) {
            algorithmId = device.getDefaultAlgorithm();
        }

        bleScale.setAlgorithm(algorithmId);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        bleScale.setResistanceDisrupt(true);

        // Bow support, the converted coordinates, SN reading and delayed screen-off go to the
        // scale as the config gives them.
        bleScale.setSupportBow(device.isSupportBow());
        bleScale.setLongitude(wspconfig.getLongitude());
        bleScale.setLatitude(wspconfig.getLatitude());
        bleScale.setReadSN(wspconfig.isReadSN());
        bleScale.setDelayScreenOff(wspconfig.isDelayScreenOff());
        // OTA data and version travel inside the scale object only when an OTA config was given.
        if (qnBleOTAConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(qnBleOTAConfig.getOTAData());
            wspOTAInfo.setOTAVer(qnBleOTAConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--秤类型:" + device.getDeviceType());

        // Category 131 is set here whatever category the device reports.
        bleScale.setScaleCategory(131);

        bleUser.setAlgorithm(AlgorithmUtils.toWspAlgorithm(bleUser.getAthleteType(), algorithmId));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--使用算法:" + algorithmId + ", 转化后的wsp算法：" + bleUser.getAlgorithm());

        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // The delete list is replaced only when the config has entries. With none,
        // WspUserDeleteConfig keeps whatever list was set before.
        List<VisitUser> deleteUsers = new ArrayList<>();
        if (!wspconfig.getDeleteUsers().isEmpty()) {
            for (Integer userIndex : wspconfig.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(userIndex);
                deleteUsers.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }

        // These rules apply only to a current user from the config. Visitor mode turns on sync.
        // Registration sets index -1 and needs a secret from 1 to 9999, so 0 or 10000 fails with
        // ERROR_WSP_USER_SECRET. Otherwise a non-visitor needs an index from 1 to 8, and isChange
        // turns on sync.
        if (wspconfig.getCurUser() != null) {
            if (wspconfig.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (wspconfig.isRegist()) {
                bleUser.setUserIndex(-1);
                if (wspconfig.getCurUser().getSecret() >= 1 && wspconfig.getCurUser().getSecret() <= 9999) {
                } else {

                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--传入的用户secret错误：" + wspconfig.getCurUser().getSecret());

                    CheckStatus errorStatus = CheckStatus.ERROR_WSP_USER_SECRET;
                    callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                    return;
                }
            } else if (!bleUser.isVisitorMode()) {
                if (wspconfig.getCurUser().getIndex() >= 1 && wspconfig.getCurUser().getIndex() <= 8) {
                } else {

                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--QNWspConfig中传入的用户index错误：" + wspconfig.getCurUser().getIndex());

                    CheckStatus errorStatus = CheckStatus.ERROR_WSP_USER_INDEX;
                    callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                    return;
                }
                if (wspconfig.isChange()) {
                    bleUser.setNeedSyncUserInfo(true);
                }
            }
        }

        // WiFi fields are checked only when a WiFi config is present. Without one the scale gets
        // null WiFi info and connects without network setup.
        if (wspconfig.getWifiConfig() != null) {

            if (TextUtils.isEmpty(wspconfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-wifi 配置名称为null");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }

            // An empty serveUrl falls back to dataUrl, and the fallback is written into the WiFi
            // config object itself; if both are empty the call fails.
            if (TextUtils.isEmpty(wspconfig.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(wspconfig.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-dataUrl和ServeUrl 均为空");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            } else if (TextUtils.isEmpty(wspconfig.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(wspconfig.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-将dataUrl赋值给ServeUrl");
                wspconfig.getWifiConfig().setServeUrl(wspconfig.getDataUrl());
            }

            if (TextUtils.isEmpty(wspconfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-otaUrl 为空");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }
            if (TextUtils.isEmpty(wspconfig.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-encryption 为空");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }
            // The key has to be exactly 16 characters long; 15 or 17 characters fail with
            // ERROR_ILLEGAL_ARGUMENT.
            if (wspconfig.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(wspconfig.getEncryption());
            wifiInfo.setFotaUrl(wspconfig.getOtaUrl());

            wifiInfo.setServerUrl(wspconfig.getWifiConfig().getServeUrl());

            wifiInfo.setWifiPassword(wspconfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(wspconfig.getWifiConfig().getSsid());

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-设置的WiFi信息为：" + wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice-配网信息为空");
        }
        ScaleWspBleService.start(appContext, bleScale, bleUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--开启wsp蓝牙体脂秤连接服务");

        // As in connectDevice, OK only means the service was asked to start.
        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Connect a user management scale.
     *
     * @param device the device model
     * @param qnUserScaleConfig Model configuration
     * @param callback result callback
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig qnUserScaleConfig, QNResultCallback callback) {

        // Checks mirror connectWspDevice, with the user-scale config in place of the wsp config.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }

        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectWspDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (qnUserScaleConfig == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "QNWspConfig--config==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (device.getDeviceType() != 140) {
            CheckStatus errorStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + errorStatus.getMsg());
            return;
        }
        if (!qnUserScaleConfig.isVisitor() && qnUserScaleConfig.isChange() && qnUserScaleConfig.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
            return;
        }

        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        } else if (scaleEventReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        QNBleOTAConfig qnBleOTAConfig = qnUserScaleConfig.getOtaConfig();
        if (qnBleOTAConfig != null && otaReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (!checkBleEnvironment(callback)) {
            return;
        }

        // A missing current user gets the same bare BleUser as in connectWspDevice, so WiFi setup
        // can run without a user.
        QNUser user = qnUserScaleConfig.getCurUser();

        BleUser bleUser;
        if (user == null) {
            BleUser placeholderBleUser = new BleUser();
            placeholderBleUser.setVisitorMode(false);

            placeholderBleUser.setNeedSyncUserInfo(false);

            placeholderBleUser.setUserIndex(-1);

            placeholderBleUser.setUserKey(-1);

            placeholderBleUser.setBirthday(new Date());

            QNUser placeholderUser = new QNUser();

            placeholderUser.fromBleUser(placeholderBleUser);

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--未设置用户信息直接进行配网");

            user = placeholderUser;
            bleUser = placeholderBleUser;
        } else {
            bleUser = user.toBleUser(user);
        }
        bleUser.setMeasureBodyFat(user.isMeasureFat());
        bleUser.setShowIndicator(user.isIndicateDis());

        // Device and user become current before the secret, index and WiFi checks below, as in
        // connectWspDevice.
        connectedDevice = device;
        currentUser = user;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }

        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(user);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(user);
        }

        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }

        QNConfig config = ConfigHolder.getInstance().getConfig();
        int unit = WEIGHT_UNIT_KG;
        if (config != null) {
            unit = config.getUnit();
        }
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(UnitMapper.toScaleUnit(unit));
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();

        int algorithmId = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithmId == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--匹配算法失败:" + status.getMsg());
            return;
        }

        if (algorithmId == 0 || algorithmId == 10) {
            algorithmId = device.getDefaultAlgorithm();
        }

        bleScale.setAlgorithm(algorithmId);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());

        bleScale.setResistanceDisrupt(true);

        // Unlike connectWspDevice, no coordinates or SN reading are set, only bow support and
        // delayed screen-off.
        bleScale.setSupportBow(device.isSupportBow());
        bleScale.setDelayScreenOff(qnUserScaleConfig.isDelayScreenOff());
        if (qnBleOTAConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(qnBleOTAConfig.getOTAData());
            wspOTAInfo.setOTAVer(qnBleOTAConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }
        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--秤类型:" + device.getDeviceType());

        // Category 131, the same fixed value as connectWspDevice.
        bleScale.setScaleCategory(131);

        bleUser.setAlgorithm(AlgorithmUtils.toWspAlgorithm(bleUser.getAthleteType(), algorithmId));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--使用算法:" + algorithmId + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        if (device.isSupportEightElectrodes()) {
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // Registered indexes are collected first. Example: users at seats 2 and 5 leave seats 1,
        // 3, 4, 6, 7 and 8 for deletion, and a listed index outside 1 to 8 is logged but spares no
        // seat.
        if (qnUserScaleConfig.getUserlist() != null) {
            List<Integer> registeredIndexes = new ArrayList<>();
            for (QNUser registeredUser : qnUserScaleConfig.getUserlist()) {
                registeredIndexes.add(registeredUser.getIndex());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "当前已注册用户坑位" + registeredUser.getIndex());
            }
            // every seat from 1 to 8 that is not registered gets deleted
            List<Integer> freeIndexes = new ArrayList<>();
            for (int index : Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)) {
                if (!registeredIndexes.contains(index)) {
                    freeIndexes.add(index);
                }
            }

            List<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer userIndex : freeIndexes) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(userIndex);
                deleteUsers.add(visitUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "当前需删除的用户坑位" + userIndex);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }
        // An explicit delete list, when it has entries, replaces the list derived from the user
        // list.
        if (!qnUserScaleConfig.getDeleteUsers().isEmpty()) {
            List<VisitUser> deleteUsers = new ArrayList<>();
            for (Integer userIndex : qnUserScaleConfig.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(userIndex);
                deleteUsers.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(deleteUsers);
        }

        // Same mode rules as connectWspDevice, but the failures report ERROR_USER_SECRET and
        // ERROR_USER_INDEX.
        if (qnUserScaleConfig.getCurUser() != null) {
            if (qnUserScaleConfig.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (qnUserScaleConfig.isRegist()) {
                bleUser.setUserIndex(-1);
                if (qnUserScaleConfig.getCurUser().getSecret() >= 1 && qnUserScaleConfig.getCurUser().getSecret() <= 9999) {
                } else {

                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--传入的用户secret错误：" + qnUserScaleConfig.getCurUser().getSecret());

                    CheckStatus errorStatus = CheckStatus.ERROR_USER_SECRET;
                    callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                    return;
                }
            } else if (!bleUser.isVisitorMode()) {
                if (qnUserScaleConfig.getCurUser().getIndex() >= 1 && qnUserScaleConfig.getCurUser().getIndex() <= 8) {
                } else {

                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + qnUserScaleConfig.getCurUser().getIndex());

                    CheckStatus errorStatus = CheckStatus.ERROR_USER_INDEX;
                    callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                    return;
                }
                if (qnUserScaleConfig.isChange()) {
                    bleUser.setNeedSyncUserInfo(true);
                }
            }
        }

        if (qnUserScaleConfig.getWifiConfig() != null) {

            if (TextUtils.isEmpty(qnUserScaleConfig.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-wifi 配置名称为null");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }

            // There is no dataUrl fallback here, so an empty server url fails.
            if (TextUtils.isEmpty(qnUserScaleConfig.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-dataUrl 为空");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }

            if (TextUtils.isEmpty(qnUserScaleConfig.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-otaUrl 为空");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }
            if (TextUtils.isEmpty(qnUserScaleConfig.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-encryption 为空");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }
            if (qnUserScaleConfig.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                CheckStatus errorStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(errorStatus.getCode(), errorStatus.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(qnUserScaleConfig.getEncryption());
            wifiInfo.setFotaUrl(qnUserScaleConfig.getOtaUrl());

            wifiInfo.setServerUrl(qnUserScaleConfig.getWifiConfig().getServeUrl());

            wifiInfo.setWifiPassword(qnUserScaleConfig.getWifiConfig().getPwd());
            wifiInfo.setWifiName(qnUserScaleConfig.getWifiConfig().getSsid());

            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-设置的WiFi信息为：" + wifiInfo);
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice-配网信息为空");
        }
        // isVaScale selects the VA manager and otherwise the standard service starts, as for type
        // 140 in connectDevice.
        if (device.isVaScale()) {
            ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            ScaleWspBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
        }

        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.6.0", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }

    public void restoreFactorySettingsCallback(QNResultCallback callback) {
        // No initialization or device checks. OK only means the reset was handed to the service,
        // and the shared status is left unchanged.
        ScaleWspBleService.reset(appContext);
        CheckStatus resultStatus = CheckStatus.OK;
        callback.onResult(resultStatus.getCode(), resultStatus.getMsg());
    }

    /**
     * Disconnect Bluetooth
     *
     * @param device   Connected device：{@link #connectDevice(QNBleDevice, QNUser, QNResultCallback)}
     * @param callback result callback
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--未初始化就调用了此方法");
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }
        if (device == null) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--设置断开的设备为Null");
            return;
        }
        // Both overloads reach disconnectByMac after the same callback and initialization checks.
        disconnectByMac(device.getMac(), callback);
    }

    public void disconnectDevice(@NonNull String deviceMac, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }
        // An empty mac is refused, as is a null one, before any lookup.
        if (TextUtils.isEmpty(deviceMac)) {
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(deviceMac, callback);
    }

    /**
     * Chooses the manager or service to stop from the current connection's device type. Every path
     * that gets past the mac checks reports OK only after 200 ms, on the handler's thread, and
     * clears connectedDevice at that moment.
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {
        // The kitchen scale's mac goes to the kitchen manager and clears kitchenDevice. Any other
        // mac goes to the connected scale.
        if (kitchenDevice != null && mac.equals(kitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();
            kitchenDevice = null;
        } else {
            // With no device recorded, the call counts as already disconnected and reports OK at
            // once.
            if (connectedDevice == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--还没有设置连接设备就调用断开连接");
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
                return;
            }

            // A mac matching neither the kitchen scale nor the current device is rejected; the
            // comparison is exact and case-sensitive.
            if (!mac.equals(connectedDevice.getMac())) {
                status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(status.getCode(), status.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice--设置断开的设备不是当前连接的设备");
                return;
            }

            // Non one-to-one type 120 stops the broadcast service; type 140 stops the VA manager
            // or the standard service; type 160 stops the height service. Anything else stops the
            // BLE service, the broadcast service and the food scale manager together, which
            // includes one-to-one devices started through the broadcast service.
            if (connectedDevice.getDeviceType() == 120 && !connectedDevice.getOneToOne()) {
                ScaleBroadcastService.stop(appContext);
            } else if (connectedDevice.getDeviceType() == 140) {
                if (connectedDevice.isVaScale()) {
                    ScaleVAManagerService.getInstance(appContext).stopConnect();
                } else {
                    ScaleWspBleService.stop(appContext);
                }
            } else if (connectedDevice.getDeviceType() == 160) {
                HeightScaleBleService.stop(appContext);
            } else {
                ScaleBleService.stop(appContext);
                ScaleBroadcastService.stop(appContext);

                ScaleFoodietManager.getInstance(appContext).stopConnect();
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "disconnectDevice方法调用");

        // The delayed runnable also runs after a kitchen disconnect, so it clears connectedDevice
        // in that case too. The receivers keep their device until the next connect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectedDevice = null;
                status = CheckStatus.OK;
                callback.onResult(status.getCode(), status.getMsg());
            }
        }, 200);
    }

    /*
     * physique Calculation
     */

    /**
     * Calculate the device data after the physical calculation
     *
     * @param user            User information
     * @param areaType        {@link QNAreaType}
     * @param weight          (unit:kg)
     * @param measureDateTime
     * @return
     */
    public QNScaleData physiqueCalculation(QNUser user, int areaType, double weight, Date measureDateTime) {
        // Returns null when the applied config does not support this calculation; no callback is
        // involved.
        if (!SdkFileConfig.isPhysiqueSupported()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user);
        BleScaleData scaleData = new BleScaleData();
        scaleData.setWeight(weight);
        scaleData.setMeasureTime(measureDateTime);
        // The Asia area type maps to 8 and every other value to 1 before being passed to
        // initWithAthlete.
        int userAreaType = areaType == QNAreaType.AreaTypeAsia.getCode() ? 8 : 1;
        // Height, age, gender and athlete type come from the BleUser built from the given user.
        scaleData.initWithAthlete(userAreaType, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType());
        return new QNScaleData().convertDataWithPhysiqueCalculation(scaleData);
    }

    /**
     * Generate scale data locally from measured values and an encrypted check string.
     * Returns null when the check string does not match the given values.
     *
     * @param user
     * @param modeId
     * @param weight
     * @param resistance (resistance 50)
     * @param resistance500  (resistance 500)
     * @param pulse      (pulse)
     * @param hmac       encrypted check string
     * @param date       (measuretime)
     * @return
     */
    public QNScaleData generateScaleData(@NonNull QNUser user, String modeId, double weight, int resistance, int resistance500, int pulse, String hmac, Date date) {
        QNScaleStoreData storeData = new QNScaleStoreData();

        // The check string is decrypted to JSON text, and a null result ends the method with null.
        String dataJson = EncryptUtils.decrypt(hmac);
        QNLogUtils.error("dataJson=", dataJson);
        if (dataJson == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "hmac 不合法，无法进行解析");
            return null;
        }
        String hMac = "";
        int hCategory = 0;
        try {
            // model_id, weight, measure_time, resistance_50, resistance_500 and heart_rate are
            // required, so a missing one throws and the catch returns null. mac and category are
            // optional and default to empty and 0.
            JSONObject jsonObject = new JSONObject(dataJson);
            String hModelId = jsonObject.getString("model_id");

            double hWeight = jsonObject.getDouble("weight");
            Object hMeasureTime = jsonObject.get("measure_time");
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            int hHeartRate = jsonObject.getInt("heart_rate");

            if (jsonObject.has("mac")) {
                hMac = jsonObject.getString("mac");
            }

            if (jsonObject.has("category")) {
                hCategory = jsonObject.getInt("category");
            }

            // hWeight is compared exactly. A weight that has been rounded or converted
            // to another unit by the caller will not match, so the method returns null.
            if (hWeight != weight) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }

            // The given date is put in the same form as the stored measure_time. A string value is
            // compared with the date formatted as yyyy-MM-dd HH:mm:ss in the default time zone,
            // any other value with whole seconds since the epoch; for example 12,345,678 ms gives
            // "12345".
            String measureTime;
            if (hMeasureTime instanceof String) {
                measureTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            } else {
                measureTime = String.valueOf(date.getTime() / 1000);
            }
            if (!String.valueOf(hMeasureTime).equalsIgnoreCase(measureTime)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "上传时间不一致,measureTime=" + measureTime + ",hMeaureTime=" + hMeasureTime);
                return null;
            }
            // The model id has to be present and equal to modeId, and the heart rate below has to
            // match exactly.
            if (TextUtils.isEmpty(hModelId) || !hModelId.equals(modeId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModelId + "modeId： " + modeId);
                return null;
            }

            if (hHeartRate != pulse) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "心率不一致,heartRate=" + pulse + ",hHeartRate=" + hHeartRate);
                return null;
            }

            // Both values are ints, so a difference above 0.5 means any difference at all; 500
            // against 501 fails.
            if (Math.abs(resistance - hResistance50) > 0.5 || Math.abs(resistance500 - hResistance500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + hResistance50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "阻抗不一致,secResistance=" + resistance500 + ",hResistance_500=" + hResistance500);
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        // The device carries the mac from the check string, empty when absent, along with the
        // caller's model id.
        QNBleDevice device = new QNBleDevice().fromIdentifiers(hMac, modeId);

        storeData.setUser(user);
        storeData.setWeight(weight);

        // derive the stored resistance values from the two measured ones
        double scaledResistance = resistance * 1.5;
        // With r for resistance and s for resistance500, the stored values are 3s - 1.5r and 1.5r
        // - s, rounded half up. Example: r 500 and s 400 give 450 and 350; r 501 gives 448.5 and
        // 351.5, which round to 449 and 352. Going through String.valueOf keeps the .5 exact for
        // BigDecimal.
        storeData.setResistance50(new BigDecimal(String.valueOf(resistance500 * 3 - scaledResistance)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setResistance500(new BigDecimal(String.valueOf(scaledResistance - resistance500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());

        storeData.setHeartRate(pulse);
        // Category comes from the check string, 0 when it had none.
        storeData.setCategory(hCategory);

        storeData.setBleDevice(device);

        return storeData.generateScaleData();
    }

    /*
     * notification info
     */

    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setNotificationInfo--callback==null");
            return;
        }
        // Before initialization the callback gets the current shared status, which this branch
        // does not set, so it is whatever was last recorded.
        if (!sdkInitialized) {
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "setNotificationInfo--" + status.getMsg());
            return;
        }
        // Title and content are stored as given, and the callback and initialization checks are
        // the only validation.
        notificationTitle = title;
        notificationContent = content;

        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
    }

    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, @NonNull QNResultCallback callback) {

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler---------------");

        // callback is used without a null check, so it has to be non-null.
        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }

        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler--user==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler--delegate==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        if (scaleDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler--mDataEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        if (scaleEventReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler--mScaleEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        BleUser bleUser = user.toBleUser(user);

        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler--qnUser中的性别设置异常");
            status = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }

        // Like connectDevice, this records the device and user and updates both scale receivers,
        // but connectionReceiver is not updated.
        connectedDevice = device;
        currentUser = user;

        if (scaleDataReceiver != null) {
            scaleDataReceiver.setDevice(device);
            scaleDataReceiver.setUser(user);
        }

        if (scaleEventReceiver != null) {
            scaleEventReceiver.setDevice(device);
            scaleEventReceiver.setUser(user);
        }

        QNConfig config = ConfigHolder.getInstance().getConfig();
        int unit = WEIGHT_UNIT_KG;
        if (config != null) {
            unit = config.getUnit();
        }
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(UnitMapper.toScaleUnit(unit));
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale bleScale = new BleScale();

        // Same algorithm lookup and fallback to the device default as the connect methods.
        int algorithmId = AlgorithmUtils.matchAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithmId == -1) {
            status = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "buildProtocolHandler--匹配算法失败:" + status.getMsg());
            return null;
        }

        if (algorithmId == 0 || algorithmId == 10) {
            algorithmId = device.getDefaultAlgorithm();
        }

        bleScale.setAlgorithm(algorithmId);
        bleScale.setMac(device.getMac());

        // Type 160 gets category 126, WiFi devices 130 and all others 100. No service is started;
        // the handler is returned instead.
        if (device.getDeviceType() == 160) {
            bleScale.setScaleCategory(126);
        } else if (device.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }

        bleScale.setModelId(device.getModeId());

        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());

        return new QNBleProtocolHandler(bleScale, bleUser, device, delegate, appContext);

    }

    /*
     * get system bluetooth state
     */

    public int getCurSystemBleState() {

        // Returns the ordinal of a QNBLEState, so reordering that enum changes the numbers callers
        // see.
        if (!BleUtils.isSupportBLE(appContext)) {
            return QNBLEState.Unsupported.ordinal();
        }

        if (!BleUtils.hasPermission(appContext, Manifest.permission.BLUETOOTH)) {
            return QNBLEState.Unauthiorized.ordinal();
        }

        // Only STATE_ON and STATE_OFF are mapped, so the turning-on and turning-off states report
        // Unknown.
        int adapterState = BleUtils.getBluetoothAdapter(appContext).getState();
        if (adapterState == BluetoothAdapter.STATE_ON) {
            return QNBLEState.PoweredOn.ordinal();
        } else if (adapterState == BluetoothAdapter.STATE_OFF) {
            return QNBLEState.PoweredOff.ordinal();
        }
        return QNBLEState.Unknown.ordinal();
    }

    /*
     * kitchen scale set
     */

    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectBleKitchenDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            status = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectBleKitchenDevice");
            callback.onResult(status.getCode(), status.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectBleKitchenDevice--" + status.getMsg());
            return;
        }

        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectBleKitchenDevice--device==null");
            status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        // Requires setKitchenDataListener to have been called first.
        if (kitchenDataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            status = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(status.getCode(), status.getMsg());
            return;
        }

        if (!checkBleEnvironment(callback)) {
            return;
        }

        // Stored so that disconnectByMac sends this mac to the food scale manager; connectedDevice
        // is left as it is.
        kitchenDevice = device;

        kitchenDataReceiver.setDevice(device);

        BleScale bleScale = new BleScale();
        bleScale.setMac(device.getMac());

        // Only the mac and category 101 are set, with no user or algorithm involved.
        bleScale.setScaleCategory(101);

        ScaleFoodietManager.getInstance(appContext).startConnect(bleScale);

        status = CheckStatus.OK;
        callback.onResult(status.getCode(), status.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.6.0", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        // Passed straight to KitchenConfigManager with no checks and no callback.
        KitchenConfigManager.getInstance().setConfig(config);
    }

    public void setLogListener(final QNLogListener logListener) {
        // A wrapper is installed even when the listener is null, in which case log lines are
        // dropped. maxFileSave returns 1.
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public void onExternalLog(String str) {
                if (logListener != null) {
                    logListener.onLog(str);
                }
            }

            @Override
            public int maxFileSave() {
                return 1;
            }
        });
    }
}
