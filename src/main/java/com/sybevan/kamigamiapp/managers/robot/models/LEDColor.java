/*
 * Contract for an LED colour given as red, green and blue bytes.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface LEDColor {
    byte getRed();
    byte getGreen();
    byte getBlue();
}
