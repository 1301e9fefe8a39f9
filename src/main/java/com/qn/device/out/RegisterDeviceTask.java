/*
 * Registers one device with the server in the background and reports the outcome. doInBackground
 * posts the app id, mac and model id, and counts only a JSON reply with code 200 as success.
 * onPostExecute then records the mac in the shared list, sets QNBleApi.status and calls the
 * callback with that status's code and message.
 */
package com.qn.device.out;

import internal.sdk.core.util.ConfigRequest;
import internal.sdk.core.util.WeakAsyncTask;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterDeviceTask extends WeakAsyncTask<QNBleApi, String, Boolean> {
    private final QNResultCallback callback;
    private final List<String> registeredMacs;
    private String mac;

    public RegisterDeviceTask(QNBleApi qnBleApi, QNResultCallback callback, List<String> registeredMacs) {
        super(qnBleApi);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected void onPreExecute(QNBleApi qnBleApi) {

    }

    @Override
    protected Boolean doInBackground(QNBleApi qnBleApi, String... params) {
        // params must be app id, mac, model id in that order; fewer than two entries throws here,
        // outside the try.
        mac = params[1];
        try {
            Map<String, String> form = new HashMap<>();
            form.put("app_id", params[0]);
            form.put("mac", params[1]);
            form.put("model_id", params[2]);
            return new JSONObject(ConfigRequest.post("/device/register", form)).optInt("code") == 200;
        } catch (Exception e) {
            // Any network or parse failure becomes a plain false instead of propagating.
            return false;
        }
    }

    @Override
    protected void onPostExecute(QNBleApi qnBleApi, Boolean success) {
        // Boolean.TRUE.equals also treats a null result as failure.
        if (Boolean.TRUE.equals(success)) {
            // The list is the caller's own, so the mac appears there; a second successful
            // registration of the same mac adds a duplicate.
            registeredMacs.add(mac);
            QNBleApi.status = CheckStatus.OK;
        } else {
            QNBleApi.status = CheckStatus.ERROR_REGISTER_DEVICE;
        }
        callback.onResult(QNBleApi.status.getCode(), QNBleApi.status.getMsg());
    }
}
