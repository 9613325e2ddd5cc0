/*
 * Contract for a light reading: its raw short value and a percentage.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface LUX {
    short getValue();
    float getLuxPercent();
}
