package com.sybevan.kamigamiapp.managers.robot.models;

import com.sybevan.kamigamiapp.utils.bytearray.ByteArrayUtils;

import java.nio.ByteOrder;
import java.util.Date;

/**
 * Holds one IMU sample plus running rotation, velocity and displacement integrated across calls to
 * update.
 */
public class BleIMU implements IMU {

    //<editor-fold desc="L1. Private static final data members">
    private static final String TAG = BleIMU.class.getSimpleName();
    private static final long MILLIS_IN_SEC = 1000;
    //</editor-fold>

    //<editor-fold desc="L1. Private data members">
    private Robot3DVector rotation = new BleRobot3DVector();
    private Robot3DVector velocity = new BleRobot3DVector();
    /**
     * Acceleration and angular rate are rebuilt from raw data on every sample; the integrated
     * fields persist.
     */
    private Robot3DVector acceleration;
    private Robot3DVector angularRate;
    private Robot3DVector displacement = new BleRobot3DVector();

    private boolean _filtered;
    //</editor-fold>

    //<editor-fold desc="L0. Constructor">

    /**
     * Constructor
     * @param config IMU configuration
     * @param data the raw IMU data received over BLE
     * @param filtered whether or not the data is filtered
     */
    public BleIMU(IMUConfig config, byte[] data, boolean filtered) {

        _filtered = filtered;
        updateAccelerations(config, data);
    }

    //</editor-fold>

    /**
     * Update acceleration and angular rate from raw data
     * @param config IMU configuration
     * @param data the raw IMU data received over BLE
     */
    private void updateAccelerations(IMUConfig config, byte[] data) {
        // Expects at least 12 bytes: six little-endian shorts, three acceleration axes then three
        // angular-rate axes.
        short[] values = ByteArrayUtils.fromByteArrayToShortArray(data, ByteOrder.LITTLE_ENDIAN);

        // Axes 0 to 2 use the acceleration scale.
        this.acceleration = new BleRobot3DVector(applyScalingFactor(values[0], config.getAccelerationScale().getFactor()),
                applyScalingFactor(values[1], config.getAccelerationScale().getFactor()),
                applyScalingFactor(values[2], config.getAccelerationScale().getFactor()));
        // Axes 3 to 5 use the rotation scale.
        this.angularRate = new BleRobot3DVector(applyScalingFactor(values[3], config.getRotationScale().getFactor()),
                applyScalingFactor(values[4], config.getRotationScale().getFactor()),
                applyScalingFactor(values[5], config.getRotationScale().getFactor()));
    }

    //<editor-fold desc="L1. Getters">

    @Override
    public Robot3DVector getAcceleration() {
        return this.acceleration;
    }

    @Override
    public Robot3DVector getRotation() {
        return this.rotation;
    }

    @Override
    public Robot3DVector getVelocity() {
        return this.velocity;
    }

    @Override
    public Robot3DVector getAngularRate() {
        return this.angularRate;
    }

    @Override
    public Robot3DVector getDisplacement() {
        return this.displacement;
    }

    @Override
    public boolean isFiltered() {
        return _filtered;
    }

    //</editor-fold>

    @Override
    public long update(IMUConfig config, byte[] data, long lastTs, boolean filtered) {
        _filtered = filtered;
        updateAccelerations(config, data);

        Date now = new Date();
        // A zero timestamp means no earlier sample, so the first call only records the time and
        // integrates nothing.
        if (lastTs != 0) {
            long delta = now.getTime() - lastTs;
            // Displacement is advanced before velocity so it uses the previous velocity, not the
            // one just updated.
            this.rotation = updateRotation(getRotation(), getAngularRate(), delta);
            this.displacement = updateIntegral(getDisplacement(), getVelocity(), delta);
            this.velocity = updateIntegral(getVelocity(), getAcceleration(), delta);
        }

        // The caller must pass this value back as lastTs on the next call.
        return now.getTime();
    }

    /**
     * Integral function
     * @param input current value
     * @param addition rate of change per second
     * @param delta elapsed time in ms
     * @return integrated value
     */
    private Robot3DVector updateIntegral(Robot3DVector input, Robot3DVector addition, long delta) {
        // Rates are per second and delta is in ms, so 2.0 per second over 500 ms adds 1.0.
        return new BleRobot3DVector(input.getX() + (addition.getX() * delta) / MILLIS_IN_SEC,
                input.getY() + (addition.getY() * delta) / MILLIS_IN_SEC,
                input.getZ() + (addition.getZ() * delta) / MILLIS_IN_SEC);
    }

    /**
     * Update robot rotation angle
     * @param input current rotation
     * @param addition angular rate per second
     * @param delta elapsed time in ms
     * @return updated rotation
     */
    private Robot3DVector updateRotation(Robot3DVector input, Robot3DVector addition, long delta) {
        return new BleRobot3DVector(input.getX() + (addition.getX() * delta) / MILLIS_IN_SEC,
                input.getY() + (addition.getY() * delta) / MILLIS_IN_SEC,
                input.getZ() + (addition.getZ() * delta) / MILLIS_IN_SEC);
    }

    @Override
    public String toString() {
        return "BleIMU{" +
                "acceleration=" + acceleration +
                ", rotation=" + rotation +
                ", filtered=" + _filtered +
                '}';
    }

    /******************** Private members *************************/

    /**
     * Scale a raw signed 16-bit reading to the configured range
     * @param reading raw reading
     * @param scale full-scale factor
     * @return scaled value
     */
    private float applyScalingFactor(short reading, int scale) {
        float value;
        // Positive readings divide by 32767 and non-positive ones by 32768, so the full signed
        // 16-bit range maps to plus or minus scale; with scale 4, a raw 16384 gives about 2.0.
        if (reading > 0) {
            value = (scale * reading);
            value = value / Short.MAX_VALUE;
        } else {
            value = (scale * -reading);
            value = value / Short.MIN_VALUE;
        }

        return value;
    }

}
