/*
 * Contract for a three-axis float vector with its norm and squared norm.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface Robot3DVector {
    float getX();
    float getY();
    float getZ();
    float norm();
    float norm_sq();
}
