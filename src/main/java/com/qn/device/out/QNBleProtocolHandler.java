/*
 * Runs the scale protocol when the app owns the Bluetooth link. prepare writes the start command
 * through the delegate, and onGetBleData decodes each incoming packet and republishes it as a
 * local broadcast. Steady readings go out as full data and unsteady ones as weight only, using the
 * two actions that ScaleDataReceiver handles.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.scale.decoder.ScaleProtocol;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

public class QNBleProtocolHandler {
    private final BleScale scale;
    private final QNBleProtocolDelegate delegate;
    private final Context context;

    public QNBleProtocolHandler(BleScale scale, BleUser user, QNBleDevice device, QNBleProtocolDelegate delegate, Context context) {
        this.scale = scale;
        this.delegate = delegate;
        this.context = context;
    }

    public void prepare() {
        // Must run before data is expected, since this start command is the only write the handler
        // sends.
        delegate.writeCharacteristicValue(ScaleProtocol.SERVICE_UUID, ScaleProtocol.WRITE_UUID, ScaleProtocol.startCommand(scale));
    }

    public void onGetBleData(String serviceUuid, String characteristicUuid, byte[] data) {
        BleScaleData scaleData = ScaleProtocol.decode(data);
        // Packets that fail to decode are dropped silently, so partial or unrelated notifications
        // produce no broadcast.
        if (scaleData == null) {
            return;
        }
        Intent intent;
        // Only steady data carries the whole BleScaleData object; before that the listener
        // receives the weight alone.
        if (scaleData.isSteady()) {
            intent = new Intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA").putExtra("extra_data", scaleData);
        } else {
            intent = new Intent("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT").putExtra("extra_weight", scaleData.getWeight());
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
