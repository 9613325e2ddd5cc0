package com.sybevan.kamigamiapp.utils.bluetooth.adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for BluetoothAdapter.ACTION_STATE_CHANGED; tells its listener when the adapter's new
 * state is on. Other states are ignored.
 */
public class BluetoothAdapterReceiver extends BroadcastReceiver {

    private final BluetoothAdapterListener listener;

    public BluetoothAdapterReceiver(BluetoothAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ERROR is the default, so an intent without a state extra is ignored.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        // STATE_TURNING_ON does not count; the listener hears only once the adapter is fully on.
        if (state == BluetoothAdapter.STATE_ON) {
            listener.bluetoothIsOn();
        }
    }
}
