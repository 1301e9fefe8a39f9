/*
 * Relays system Bluetooth adapter state broadcasts to an optional QNBleStateListener as PoweredOn,
 * PoweredOff or Unknown.
 */
package internal.sdk.core.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

public class BluetoothStateReceiver extends BroadcastReceiver {
    private QNBleStateListener listener;

    public void setListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setListener, or after the listener was set to null, are
        // dropped.
        if (listener == null) {
            return;
        }
        // A missing EXTRA_STATE reads as BluetoothAdapter.ERROR. That value, like the transitional
        // turning-on and turning-off states, is reported as Unknown.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        if (state == BluetoothAdapter.STATE_ON) {
            listener.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            listener.onBleSystemState(QNBLEState.PoweredOff);
        } else {
            listener.onBleSystemState(QNBLEState.Unknown);
        }
    }
}
