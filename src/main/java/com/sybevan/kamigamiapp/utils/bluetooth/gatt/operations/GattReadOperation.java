/*
 * Asks the gatt to read one characteristic, found by its service and characteristic UUIDs. The
 * characteristic answer is passed through onRead(BluetoothGattCharacteristic) to the callback
 * given at construction. Because hasAvailableCompletionCallback is true, the queue waits for the
 * read event or the timeout before moving on.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.sybevan.kamigamiapp.utils.bluetooth.gatt.GattCharacteristicReadCallback;

import java.util.UUID;

/**
 * Reads one characteristic and hands it, with the value read, to the callback.
 */
public class GattReadOperation extends GattOperation {

    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    /**
     * Receives the characteristic each time the characteristic onRead is called.
     */
    private final GattCharacteristicReadCallback callback;

    public GattReadOperation(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID,
                             GattCharacteristicReadCallback callback) {
        super(device);
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.callback = callback;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUUID, characteristicUUID);
        // If the characteristic is missing, no read is requested, so no read event will arrive.
        if (characteristic != null) {
            gatt.readCharacteristic(characteristic);
        }
    }

    @Override
    public boolean hasAvailableCompletionCallback() {
        // True, so the queue treats the read event as this operation's completion.
        return true;
    }

    public void onRead(BluetoothGattCharacteristic characteristic) {
        // The callback runs directly on whatever thread calls onRead.
        callback.call(characteristic);
    }

    /**
     * Only characteristics are read, so a descriptor answer carries nothing for the callback.
     */
    public void onRead(BluetoothGattDescriptor descriptor) {
    }
}
