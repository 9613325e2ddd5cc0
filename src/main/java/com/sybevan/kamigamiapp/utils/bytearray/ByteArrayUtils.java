package com.sybevan.kamigamiapp.utils.bytearray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes raw BLE values in the given byte order.
 */
public final class ByteArrayUtils {

    private ByteArrayUtils() {
    }

    /**
     * Reads the first two bytes; later bytes are ignored and fewer than two throw
     * BufferUnderflowException.
     */
    public static short fromByteArrayToShort(byte[] bytes, ByteOrder order) {
        return ByteBuffer.wrap(bytes).order(order).getShort();
    }

    /**
     * Reads the first four bytes, with the same rules.
     */
    public static int fromByteArrayToInt(byte[] bytes, ByteOrder order) {
        return ByteBuffer.wrap(bytes).order(order).getInt();
    }

    /**
     * Reads every whole pair of bytes as one short; a trailing odd byte is ignored.
     */
    public static short[] fromByteArrayToShortArray(byte[] bytes, ByteOrder order) {
        short[] values = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(order).asShortBuffer().get(values);
        return values;
    }
}
