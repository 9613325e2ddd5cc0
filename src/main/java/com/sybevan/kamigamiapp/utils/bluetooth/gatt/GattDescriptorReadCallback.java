/*
 * Single-method callback that receives a value as a raw byte array.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.gatt;

public interface GattDescriptorReadCallback {
    void call(byte[] value);
}
