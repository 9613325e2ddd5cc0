/*
 * Contract exposing stabilization settings: getP, getI, anti-windup and two deadband bounds.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface MotorStabilizationConfig {
    int getAntiWindUp();
    int getP();
    int getI();
    short getDeadbandLow();
    short getDeadbandHigh();
}
