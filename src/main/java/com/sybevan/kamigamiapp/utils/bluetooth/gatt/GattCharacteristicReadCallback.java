/*
 * Single-method callback that hands a GATT characteristic to its implementer.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCharacteristicReadCallback {
    void call(BluetoothGattCharacteristic characteristic);
}
