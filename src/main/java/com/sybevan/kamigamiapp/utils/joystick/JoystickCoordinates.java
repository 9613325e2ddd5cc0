package com.sybevan.kamigamiapp.utils.joystick;

/**
 * One joystick position: the angle in degrees and the offset (deflection 0..1) reported by the
 * joystick's onDrag.
 */
public class JoystickCoordinates {

    /**
     * Both fields are set directly and start at 0.
     */
    public float angle;

    public float offset;

    public JoystickCoordinates() {
    }
}
