/*
 * Contract for the state of the motors. It carries a mode, left and right values as raw PWM, power
 * and percentage, and one absolute power. MotorValue has a direct form and a stabilized form,
 * which adds a mix and a yaw rate.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface MotorState {

    enum MotorMode {
        MODE_DIRECT,
        MODE_STABILIZED
    }

    interface MotorValue {
        byte getLeft();
        byte getRight();
    }

    interface MotorStabilizedValue extends MotorValue {
        int getMix();
        short getYawRate();
    }

    interface MotorDirectValue extends MotorValue { }

    MotorMode getMode();

    float getAbsolutePower();

    MotorState.MotorValue getValue();

    byte getLeftRawPWM();

    byte getRightRawPWM();

    float getLeftPowerPercent();

    float getRightPowerPercent();

    byte getLeftPower();

    byte getRightPower();
}
