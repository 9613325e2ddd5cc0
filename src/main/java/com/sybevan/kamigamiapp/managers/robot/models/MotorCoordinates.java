/*
 * Contract for a drive command: left, right, reference yaw and stabilization.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface MotorCoordinates {
    short getRefYaw();
    float getLeft();
    float getRight();
    boolean isStabilized();

    @Override
    String toString();
}
