// Stand-in for bugstick's com.jmedeisis.bugstick.JoystickListener.
package com.jmedeisis.bugstick;

public interface JoystickListener {
    void onDown();

    /**
     * @param degrees direction of the handle from the centre: 0 = right, +90 = up, -90 = down, 180 = left
     * @param offset  distance of the handle from the centre, 0..1 of the joystick's radius
     */
    void onDrag(float degrees, float offset);

    void onUp();
}
