package com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.sybevan.kamigamiapp.utils.bluetooth.gatt.GattOperationBundle;

import java.util.UUID;

/**
 * One queued GATT request for a device, optionally part of a bundle. GattManager runs one at a
 * time: an operation with a completion callback finishes on the matching BluetoothGattCallback
 * event, any other right after execute. One still running after its timeout is dropped together
 * with the rest of its bundle.
 */
public abstract class GattOperation {

    /**
     * 2000 ms, so each operation gets two seconds before it counts as timed out.
     */
    private static final int DEFAULT_TIMEOUT_IN_MILLIS = 2000;

    private final BluetoothDevice device;
    /**
     * Null when the operation was queued without a bundle.
     */
    private GattOperationBundle bundle;

    public GattOperation(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Starts the request only; operations with a completion callback finish when the matching gatt
     * event arrives.
     */
    public abstract void execute(BluetoothGatt gatt);

    public abstract boolean hasAvailableCompletionCallback();

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Subclasses may override this to allow longer or shorter waits.
     */
    public int getTimeoutInMillis() {
        return DEFAULT_TIMEOUT_IN_MILLIS;
    }

    public GattOperationBundle getBundle() {
        return bundle;
    }

    public void setBundle(GattOperationBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Null while the gatt offers no such service or characteristic (services not discovered yet,
     * or another device); the operation then sends nothing and waits for its timeout.
     */
    protected static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID serviceUUID,
                                                                    UUID characteristicUUID) {
        BluetoothGattService service = gatt.getService(serviceUUID);
        // Null at either level yields null.
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }
}
