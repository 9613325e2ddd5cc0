package com.sybevan.kamigamiapp.utils.bluetooth.adapter;

/**
 * Callback with no arguments; receivers learn only that Bluetooth is on.
 */
public interface BluetoothAdapterListener {

    /**
     * Called when Bluetooth is on.
     */
    void bluetoothIsOn();
}
