/*
 * Byte update rates for the IMU, light, motor and filtered IMU streams; only the IMU rate can be
 * set, and reset restores defaults.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface ConfigUpdatesFreq {

    byte getImuUpdateFrequency();

    byte getLuxUpdateFrequency();

    byte getMotorUpdateFrequency();

    byte getImuFilteredUpdateFrequency();

    void setImuUpdateFrequency(byte imuUpdateFrequency);

    /**
     * Reset all config to default
     */
    void reset();
}
