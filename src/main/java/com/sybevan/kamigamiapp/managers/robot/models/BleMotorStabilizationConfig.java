/*
 * Holds motor stabilization tuning: proportional and integral gains, an anti wind-up limit and a
 * low and high deadband. It is built either from a 16-byte little-endian packet or from explicit
 * values, and cannot be changed afterwards.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

import com.sybevan.kamigamiapp.utils.bytearray.ByteArrayUtils;

import java.nio.ByteOrder;

public class BleMotorStabilizationConfig implements MotorStabilizationConfig {

    //<editor-fold desc="L1. Private data members">
    private int proportional;
    private int integral;
    private int antiWindUp;
    private short deadbandLow;
    private short deadbandHigh;
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">

    /**
     * Constructor
     */
    public BleMotorStabilizationConfig(byte[] data) {
        // Layout is bytes 0-3 proportional, 4-7 integral, 8-11 anti wind-up, 12-13 deadband low,
        // 14-15 deadband high, each little-endian, so 0x10 0x00 0x00 0x00 gives 16. An array
        // shorter than 16 bytes throws ArrayIndexOutOfBoundsException; bytes past index 15 are
        // ignored.
        this.proportional = ByteArrayUtils.fromByteArrayToInt(
                new byte[]{data[0], data[1], data[2], data[3]}, ByteOrder.LITTLE_ENDIAN
        );
        this.integral = ByteArrayUtils.fromByteArrayToInt(
                new byte[]{data[4], data[5], data[6], data[7]}, ByteOrder.LITTLE_ENDIAN
        );
        this.antiWindUp = ByteArrayUtils.fromByteArrayToInt(
                new byte[]{data[8], data[9], data[10], data[11]}, ByteOrder.LITTLE_ENDIAN
        );

        this.deadbandLow = ByteArrayUtils.fromByteArrayToShort(
                new byte[]{data[12], data[13]}, ByteOrder.LITTLE_ENDIAN
        );
        this.deadbandHigh = ByteArrayUtils.fromByteArrayToShort(
                new byte[]{data[14], data[15]}, ByteOrder.LITTLE_ENDIAN
        );
    }

    /**
     * Constructor
     * @param p proportional
     * @param i integral
     * @param antiWindUp anti wind-up
     * @param deadbandLow deadband low
     * @param deadbandHigh deadband high
     */
    public BleMotorStabilizationConfig(int p, int i, int antiWindUp, short deadbandLow, short deadbandHigh) {
        // Values are stored exactly as given, with no range checks.
        this.proportional = p;
        this.integral = i;
        this.antiWindUp = antiWindUp;
        this.deadbandLow = deadbandLow;
        this.deadbandHigh = deadbandHigh;
    }

    //</editor-fold>

    //<editor-fold desc="L1. Getters">

    @Override
    public int getAntiWindUp() {
        return antiWindUp;
    }

    @Override
    public short getDeadbandLow() {
        return deadbandLow;
    }

    @Override
    public int getI() {
        return integral;
    }

    @Override
    public short getDeadbandHigh() {
        return deadbandHigh;
    }

    @Override
    public int getP() {
        return proportional;
    }

    //</editor-fold>
}
