/*
 * Finds one characteristic by its service and characteristic UUIDs, sets the stored bytes as its
 * value and requests the write. Because hasAvailableCompletionCallback is true, the next operation
 * waits for the write event or the timeout.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Writes a value to one characteristic; the queue advances on onCharacteristicWrite.
 */
public class GattWriteOperation extends GattOperation {

    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    /**
     * Stored by reference, not copied, so changes made to the array before execute() are what gets
     * written.
     */
    private final byte[] value;

    public GattWriteOperation(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] value) {
        super(device);
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.value = value;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUUID, characteristicUUID);
        // If the characteristic is missing, nothing is written and no write event will arrive.
        if (characteristic != null) {
            characteristic.setValue(value);
            gatt.writeCharacteristic(characteristic);
        }
    }

    @Override
    public boolean hasAvailableCompletionCallback() {
        // True, so the queue advances only on the write event, not right after execute().
        return true;
    }
}
