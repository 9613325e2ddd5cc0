/*
 * Holds the range settings for the IMU. Each scale enum pairs a factor with the byte code that
 * identifies it, and fromByte maps a code back to its constant. Implementations report the chosen
 * acceleration and rotation scales and whether IMU filtering is on.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface IMUConfig {

    /**
     * Codes rise with the factor, from 0x00 for 2 up to 0x04 for 16. For example, fromByte(0x03)
     * gives ACCELERATION_SCALE_8G, whose factor is 8.
     */
    enum AccelerationScale {
        ACCELERATION_SCALE_2G(2,(byte) 0x00),
        ACCELERATION_SCALE_4G(4,(byte) 0x01),
        ACCELERATION_SCALE_6G(6,(byte) 0x02),
        ACCELERATION_SCALE_8G (8,(byte) 0x03),
        ACCELERATION_SCALE_16G(16,(byte) 0x04);

        private final int factor;
        private final byte code;

        AccelerationScale (int factor, byte code) {
            this.factor = factor;
            this.code = code;
        }

        public int getFactor() {
            return this.factor;
        }

        public byte getCode() {
            return this.code;
        }

        /**
         * The switch mirrors the codes given to the constants. Any byte outside 0x00 to 0x04, such
         * as 0x07, falls back to ACCELERATION_SCALE_2G, the smallest factor.
         */
        public static AccelerationScale fromByte(byte b) {
            switch (b) {
                case 0x00:
                    return ACCELERATION_SCALE_2G;
                case 0x01:
                    return ACCELERATION_SCALE_4G;
                case 0x02:
                    return ACCELERATION_SCALE_6G;
                case 0x03:
                    return ACCELERATION_SCALE_8G;
                case 0x04:
                    return ACCELERATION_SCALE_16G;
                default:
                    return ACCELERATION_SCALE_2G;
            }
        }
    }

    /**
     * Codes 0x00, 0x01 and 0x02 map to factors 250, 500 and 2000, in the same rising order as
     * AccelerationScale.
     */
    enum RotationScale {
        ROTATION_SCALE_250DPS(250, (byte) 0x00),
        ROTATION_SCALE_500DPS(500, (byte) 0x01),
        ROTATION_SCALE_2000DPS(2000, (byte) 0x02);

        private final int factor;
        private final byte code;

        RotationScale(int factor, byte code) {
            this.factor = factor;
            this.code = code;
        }

        public byte getCode() {
            return this.code;
        }

        public int getFactor() {
            return this.factor;
        }

        /**
         * An unknown byte falls back to ROTATION_SCALE_2000DPS, the largest factor.
         * AccelerationScale does the opposite and falls back to its smallest.
         */
        public static RotationScale fromByte(byte b) {
            switch (b) {
                case 0x00:
                    return ROTATION_SCALE_250DPS;
                case 0x01:
                    return ROTATION_SCALE_500DPS;
                case 0x02:
                    return ROTATION_SCALE_2000DPS;
                default:
                    return ROTATION_SCALE_2000DPS;
            }
        }
    }

    RotationScale getRotationScale();

    AccelerationScale getAccelerationScale();

    boolean isIMUFiltered();
}
