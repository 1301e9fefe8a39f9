/*
 * Status values handed back to callers: OK carries code 0, and every error sits in one unbroken
 * run of codes from 1001 to 1023, each with a short English message. RegisterDeviceTask writes one
 * of these into QNBleApi.status and passes its getCode and getMsg values to a QNResultCallback.
 */
package com.qn.device.constant;

public enum CheckStatus {
    OK(0, "OK"),
    ERROR_NOT_INIT_SDK(1001, "SDK not initialized"),
    ERROR_INVALIDATE_APP_ID(1002, "Invalid app id"),
    ERROR_ILLEGAL_ARGUMENT(1003, "Illegal argument"),
    ERROR_BLUETOOTH_UNSUPPORTED(1004, "Bluetooth LE not supported"),
    ERROR_INIT_FILE(1005, "Invalid init file"),
    ERROR_PACKAGE_NAME(1006, "Package name not allowed"),
    ERROR_FIRST_DATA_FILE_URI(1007, "Init file path invalid or file empty"),
    ERROR_BLUETOOTH_CLOSED(1008, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1009, "Location permission or service missing"),
    ERROR_MISS_DISCOVERY_LISTENER(1010, "Discovery listener not set"),
    ERROR_USER_GENDER(1011, "Invalid user gender"),
    ERROR_USER_ID_EMPTY(1012, "User id is empty"),
    ERROR_USER_BIRTHDAY(1013, "Invalid user birthday"),
    ERROR_USER_ATHLETE_TYPE(1014, "Invalid user athlete type"),
    ERROR_USER_SHAPE_GOAL_TYPE(1015, "Invalid user shape or goal"),
    ERROR_DEVICE_TYPE(1016, "Unsupported device type"),
    ERROR_REGISTER_DEVICE(1017, "Device registration failed"),
    ERROR_WIFI_PARAMS(1018, "Invalid WiFi parameters"),
    ERROR_MISS_DATA_LISTENER(1019, "Data listener not set"),
    ERROR_WSP_USER_SECRET(1020, "Invalid WSP user secret"),
    ERROR_WSP_USER_INDEX(1021, "Invalid WSP user index"),
    ERROR_USER_SECRET(1022, "Invalid user secret"),
    ERROR_USER_INDEX(1023, "Invalid user index");

    /**
     * Keep each code unique, because a callback receives only the number and the message and
     * cannot tell two constants with the same code apart.
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
