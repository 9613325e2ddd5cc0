/*
 * Contract for an inertial sensor that exposes five vectors, refreshed by update from a byte
 * payload, timestamp and IMUConfig.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface IMU {
    Robot3DVector getAcceleration();

    Robot3DVector getRotation();

    Robot3DVector getAngularRate();

    Robot3DVector getVelocity();

    Robot3DVector getDisplacement();

    long update(IMUConfig imuConfig, byte[] payload, long timestamp, boolean filtered);

    boolean isFiltered();
}
