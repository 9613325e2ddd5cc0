/*
 * Splits raw BLE advertisement scan records into AdRecord entries, each holding its data as
 * uppercase hex. getAdRecord and getCompanyId reparse the bytes on every call and return the data,
 * or its first four hex characters, of the first entry whose signed type matches the requested
 * Type code; null means none matched.
 */
package com.sybevan.kamigamiapp.utils.bluetooth;

import android.support.annotation.Nullable;

import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BluetoothUtils {

    private static final String TAG = "BluetoothUtils";

    /**
     * Inserts a dash after the characters at indexes 11, 15, 19 and 23, then drops the first 4; a
     * 32-character input comes out in groups of 8, 4, 4, 4 and 8. Null gives null; fewer than 4
     * characters makes substring throw.
     */
    public static String parseUUID(String uuid) {
        if (uuid == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < uuid.length(); i++) {
            sb.append(uuid.charAt(i));

            if (i == 11 || i == 15 || i == 19 || i == 23) {
                sb.append("-");
            }
        }
        return sb.toString().substring(4);
    }

    @Nullable
    public static String getAdRecord(AdRecord.Type type, byte[] scanRecord) {
        List<AdRecord> records = AdRecord.parseScanRecord(scanRecord);
        for (AdRecord a : records) {
            if (a.getType() == type.getCode()) {
                return a.data;
            }
        }
        return null;
    }

    public static void printScanRecord(byte[] scanRecord) {
        List<AdRecord> records = AdRecord.parseScanRecord(scanRecord);
        // Only an empty result is logged; parsed records produce no output.
        if (records.size() == 0) {
            LoggerProvider.getInstance().logUnexpectedError(TAG, "Scan Record Empty");
        }
    }

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking stops sign extension: byte 0xFF is -1, whose >>> 4 would index far past the
            // table; as 255 it gives "FF".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Parse a 4 digit company ID from a string data representation
     *
     * @param data Written in byte data format
     * @return company ID
     */
    public static String parseCompanyId(String data) {
        // Throws if data has fewer than 4 characters; for hex data these are the first 2 bytes.
        return data.substring(0, 4);
    }

    public static String getCompanyId(AdRecord.Type type, byte[] scanRecord) {
        List<AdRecord> records = AdRecord.parseScanRecord(scanRecord);
        for (AdRecord a : records) {
            if (a.getType() == type.getCode()) {
                return parseCompanyId(a.data);
            }
        }
        return null;
    }

    public static class AdRecord {

        /**
         * Counts the type byte plus the data bytes.
         */
        private int length;
        private int type;
        private String data;

        public AdRecord(int length, int type, byte[] data) {
            try {
                new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            this.length = length;
            this.type = type;
            this.data = bytesToHex(data);
        }

        @Override
        public String toString() {
            return "Length: " + length + " Type : " + type + " Data : " + data;
        }

        public int getType() {
            return type;
        }


        public enum Type {

            // Types are read as signed bytes, so 0xFF appears as -1
            MANUFACTURER_SPECIFIC(-1);

            private final int code;

            Type(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }

        public static List<AdRecord> parseScanRecord(byte[] scanRecord) {
            List<AdRecord> records = new ArrayList<AdRecord>();

            int index = 0;
            while (index < scanRecord.length) {
                // Example {0x03, 0xFF, 0x12, 0x34, 0x00}: length 3, type -1, data "1234", index
                // moves to 4, then length 0 ends the loop.
                int length = scanRecord[index++] & 0xFF;
                //Zero value indicates that we are done with the record now
                if (length == 0) break;
                //A record that runs past the end of the data is incomplete
                if (index + length > scanRecord.length) break;

                int type = scanRecord[index];
                //if the type is zero, then we are past the significant section of the data,
                // and we are thus done
                if (type == 0) break;

                // The type byte is excluded, so data holds length - 1 bytes; a length of 1 gives
                // an empty string.
                byte[] data = Arrays.copyOfRange(scanRecord, index + 1, index + length);

                records.add(new AdRecord(length, type, data));
                //Advance
                index += length;
            }

            return records;
        }
    }

}
