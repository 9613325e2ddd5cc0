/*
 * Holds the IMU measurement settings: an acceleration scale, a rotation scale and a filtering
 * flag, all fixed at construction since there are no setters. BleIMU reads both scales on every
 * packet and uses each getFactor() as the full-scale value that signed 16-bit readings map onto,
 * so a config must exist before any IMU data is parsed.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public class BleIMUConfig implements IMUConfig {

    //<editor-fold desc="L1. Private data members">
    private RotationScale rotationScale;
    private AccelerationScale accelerationScale;
    private boolean enableIMUFiltering;
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">

    /**
     * Constructor
     * @param accelerationScale accelerationScale
     * @param rotationScale rotationScale
     * @param enableIMUFiltering enableIMUFiltering
     */
    public BleIMUConfig(AccelerationScale accelerationScale, RotationScale rotationScale, boolean enableIMUFiltering) {
        this.accelerationScale = accelerationScale;
        this.rotationScale = rotationScale;
        this.enableIMUFiltering = enableIMUFiltering;
    }

    /**
     * Constructor
     * @param acceleration acceleration
     * @param rotation rotation
     * @param enableIMUFiltering enableIMUFiltering
     */
    public BleIMUConfig(byte acceleration, byte rotation, boolean enableIMUFiltering) {
        // The byte form decodes raw configuration bytes through each scale enum's fromByte lookup,
        // so what an unrecognised byte yields depends on those enums.
        this.accelerationScale = AccelerationScale.fromByte(acceleration);
        this.rotationScale = RotationScale.fromByte(rotation);
        this.enableIMUFiltering = enableIMUFiltering;
    }

    //</editor-fold>

    //<editor-fold desc="L1. Getters">

    @Override
    public RotationScale getRotationScale() {
        return this.rotationScale;
    }

    @Override
    public AccelerationScale getAccelerationScale() {
        return this.accelerationScale;
    }

    @Override
    public boolean isIMUFiltered() {
        return this.enableIMUFiltering;
    }

    //</editor-fold>

    @Override
    public String toString() {
        return "BleIMUConfig{" +
                "rotationScale=" + rotationScale +
                ", accelerationScale=" + accelerationScale +
                ", enableIMUFiltering=" + enableIMUFiltering +
                '}';
    }

}
