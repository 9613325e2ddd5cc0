/*
 * Decodes one motor status packet into raw PWM differences, a mode, per-side power and a
 * mode-specific value object. Byte 4 selects direct or stabilized mode, and stabilized packets
 * also carry a yaw rate and a mix field. The value classes are inner rather than static, so each
 * is tied to the BleMotorState that built it.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

import com.sybevan.kamigamiapp.utils.bytearray.ByteArrayUtils;

import java.nio.ByteOrder;

public class BleMotorState implements MotorState {

    //<editor-fold desc="L1. Private data members">
    private MotorValue motorValue;
    private MotorMode motorMode;
    private byte leftPower;
    private byte rightPower;
    private byte leftRawPWM;
    private byte rightRawPWM;
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">

    /**
     * Constructor
     */
    public BleMotorState(byte[] data) {
        // Each raw PWM is the first byte of its pair minus the second, wrapped to a byte: 40 and
        // 10 give 30, while 100 and -100 give 200, stored as -56.
        this.leftRawPWM = (byte) (data[0] - data[1]);
        this.rightRawPWM = (byte) (data[2] - data[3]);
        // Any nonzero mode byte reports stabilized, but the switch below builds a value only for 0
        // and 1, so other bytes leave getValue() returning null.
        this.motorMode = (data[4] == 0) ? MotorMode.MODE_DIRECT : MotorMode.MODE_STABILIZED;
        this.leftPower = data[5];
        this.rightPower = data[6];
        byte[] yawData;
        byte[] mixData;

        switch (data[4]) {
            case 0x00:
                this.motorValue = new BleMotorDirectValue(this.leftPower, this.rightPower);
                break;
            case 0x01:
                // Yaw rate comes from bytes 7-8 and mix from bytes 9-12, read big-endian unlike
                // the stabilization config; a stabilized packet needs at least 13 bytes, a direct
                // one 7.
                yawData = new byte[] {data[7], data[8]};
                mixData = new byte[] {data[9], data[10], data[11], data[12]};

                this.motorValue = new BleMotorStabilizedValue(this.leftPower, this.rightPower,
                        ByteArrayUtils.fromByteArrayToShort(yawData, ByteOrder.BIG_ENDIAN),
                        ByteArrayUtils.fromByteArrayToInt(mixData, ByteOrder.BIG_ENDIAN));
                break;

        }
    }

    //</editor-fold>

    //<editor-fold desc="L1. Getters">

    @Override
    public MotorState.MotorValue getValue() {
        return this.motorValue;
    }

    @Override
    public MotorState.MotorMode getMode() {
        return this.motorMode;
    }

    @Override
    public byte getLeftPower() {
        return this.leftPower;
    }

    @Override
    public float getLeftPowerPercent() {
        // Power is scaled against 63 as full scale: 63 gives 100 and 32 gives about 50.8, while
        // values above 63 exceed 100.
        return (getLeftPower() * 100) / 63.0f;
    }

    @Override
    public byte getRightPower() {
        return this.rightPower;
    }

    @Override
    public float getRightPowerPercent() {
        return (getRightPower() * 100) / 63.0f;
    }

    @Override
    public float getAbsolutePower() {
        // Float division, so a sum of 3 gives 1.5.
        return (Math.abs(getLeftPower() + getRightPower()))/2f;
    }

    @Override
    public byte getLeftRawPWM() {
        return this.leftRawPWM;
    }

    @Override
    public byte getRightRawPWM() {
        return this.rightRawPWM;
    }

    //</editor-fold>

    @Override
    public String toString() {
        return "BleMotorState{" +
                "motorValue=" + motorValue +
                ", leftRawPWM=" + leftRawPWM +
                ", rightRawPWM=" + rightRawPWM +
                ", motorMode=" + motorMode +
                '}';
    }

    /**
     * Generic motor value
     */
    public abstract class BleMotorValue implements MotorState.MotorValue {
        /**
         * These hold the signed power bytes 5 and 6 of the packet, the same values getLeftPower
         * and getRightPower return.
         */
        protected byte left;
        protected byte right;
        public BleMotorValue(byte left, byte right) {
            this.left = left;
            this.right = right;
        }

        @Override
        public byte getLeft() {
            return this.left;
        }

        @Override
        public byte getRight() {
            return this.right;
        }

        @Override
        public String toString() {
            return "BleMotorValue{" +
                    "left=" + left +
                    ", right=" + right +
                    '}';
        }
    }

    /**
     * Stabilized motor value
     */
    public class BleMotorStabilizedValue extends BleMotorValue implements MotorState.MotorStabilizedValue {
        private short yawRate;
        private int mix;

        public BleMotorStabilizedValue(byte left, byte right, short yawRate, int mix) {
            super(left, right);
            this.yawRate = yawRate;
            this.mix = mix;
        }

        @Override
        public short getYawRate() {
            return this.yawRate;
        }

        @Override
        public int getMix() {
            return this.mix;
        }

        @Override
        public String toString() {
            return "BleMotorStabilizedValue{" +
                    "left=" + left +
                    ", right=" + right +
                    ", yawRate=" + yawRate +
                    ", mix=" + mix +
                    '}';
        }
    }

    /**
     * Direct motor value
     */
    public class BleMotorDirectValue extends BleMotorValue implements MotorState.MotorDirectValue {
        /**
         * Adds nothing to the base; the type alone marks direct mode.
         */
        public BleMotorDirectValue(byte left, byte right) {
            super(left, right);
        }
    }


}
