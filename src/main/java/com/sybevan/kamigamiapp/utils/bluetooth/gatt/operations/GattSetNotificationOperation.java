package com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Turns local notifications of one characteristic on or off. This is local to the phone and has
 * no completion callback; the robot starts sending only after its configuration descriptor is
 * written (GattDescriptorWriteOperation).
 */
public class GattSetNotificationOperation extends GattOperation {

    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private final boolean enable;

    public GattSetNotificationOperation(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID,
                                        boolean enable) {
        super(device);
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.enable = enable;
    }

    @Override
    public void execute(BluetoothGatt gatt) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUUID, characteristicUUID);
        if (characteristic != null) {
            // Only changes local registration and returns at once; no gatt event follows.
            gatt.setCharacteristicNotification(characteristic, enable);
        }
    }

    @Override
    public boolean hasAvailableCompletionCallback() {
        // False, so the queue moves on right after execute.
        return false;
    }
}
