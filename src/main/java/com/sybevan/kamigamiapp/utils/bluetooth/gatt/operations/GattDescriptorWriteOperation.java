/*
 * Finds one descriptor by its service, characteristic and descriptor UUIDs on the connected gatt,
 * sets the stored bytes on it and requests the write. Because hasAvailableCompletionCallback is
 * true, the queue holds the next operation until the write event arrives or the timeout passes.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;

/**
 * Writes a value to one descriptor of a characteristic; the queue advances on onDescriptorWrite.
 */
public class GattDescriptorWriteOperation extends GattOperation {

    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private final UUID descriptorUUID;
    /**
     * The array is stored by reference, not copied. Changing it before execute() runs changes what
     * is written.
     */
    private final byte[] value;

    public GattDescriptorWriteOperation(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID,
                                        UUID descriptorUUID, byte[] value) {
        super(device);
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.descriptorUUID = descriptorUUID;
        this.value = value;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUUID, characteristicUUID);
        // If the characteristic or the descriptor is missing, nothing is written, so no write
        // event will arrive.
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(descriptorUUID);
        if (descriptor != null) {
            descriptor.setValue(value);
            gatt.writeDescriptor(descriptor);
        }
    }

    @Override
    public boolean hasAvailableCompletionCallback() {
        // True, so the queue waits for the descriptor write event instead of moving on right after
        // execute().
        return true;
    }
}
