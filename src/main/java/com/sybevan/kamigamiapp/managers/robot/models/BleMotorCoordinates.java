/*
 * Turns driving input into left and right motor values, plus a reference yaw and a flag telling
 * whether a heading should be held. One constructor takes a straight-or-spin command, one takes
 * joystick coordinates, one takes direct values; only the joystick path scales by a clamped
 * throttle. Values keep their sign, so negative means reverse.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

import android.support.annotation.FloatRange;

import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigamiapp.utils.numbers.FloatUtils;

public class BleMotorCoordinates implements MotorCoordinates {

    //<editor-fold desc="L1. Private static final data members">
    private static final String TAG = BleMotorCoordinates.class.getSimpleName();

    private static final float MAX_THROTTLE_PERC = 0.8f;
    private static final float MIN_THROTTLE_PERC = 0.28f;

    private static final float MAX_TURN_ANGLE = 0.95f;
    private static final float MIN_TURN_ANGLE = 0.15f;

    private static final float STOP_ZONE_OFFSET = 0.2f;
    private static final double MAX_YAW = 26000.0;
    //</editor-fold>

    //<editor-fold desc="L1. Public data members">
    @FloatRange(from=0.0, to=1.0) public float left;
    @FloatRange(from=0.0, to=1.0) public float right;
    public short refYaw;
    public boolean stabilized;
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">

    /**
     * Drive straight when angle is zero, otherwise spin in place
     * @param offset offset
     * @param angle angle
     */
    public BleMotorCoordinates(@FloatRange(from=-1.0, to=1.0) float offset, int angle) {
        stabilized = false;
        // Zero angle drives both motors at offset and requests stabilization at yaw 0 unless
        // offset is also zero; a positive angle spins with left forward and right reversed, a
        // negative one the other way.
        if(FloatUtils.isZero(angle)) {
            this.left = offset;
            this.right = offset;
            if (!FloatUtils.isZero(offset)) {
                stabilized = true;
                this.refYaw = 0;
            }
        } else if (angle > 0) {
            this.left = offset;
            this.right = -left;
        } else {
            this.left = -offset;
            this.right = -left;
        }
    }

    /**
     * Motor values from joystick coordinates
     * @param coordinates coordinates
     * @param maxThrottlePercentage maxThrottlePercentage
     */
    public BleMotorCoordinates(JoystickCoordinates coordinates, int maxThrottlePercentage) {
        double radians = Math.toRadians(coordinates.angle);
        double x = Math.cos(radians);
        // The sign of the angle picks forward or reverse, while the cosine measures how far the
        // stick leans sideways.
        float y = coordinates.offset * Math.signum(coordinates.angle);

        // Within about 8.6 degrees of straight up or down both motors take y and stabilization
        // holds yaw 0.
        if (Math.abs(x) < MIN_TURN_ANGLE ){
            this.left = y;
            this.right = y;
            this.refYaw = 0;
            this.stabilized = true;
        } else if (Math.abs(x) > MAX_TURN_ANGLE) {
            if (x > 0.0) {
                this.left = (float)Math.pow(coordinates.offset, 3);
                this.right = -(float)Math.pow(coordinates.offset, 3);
            } else {
                this.left = -(float)Math.pow(coordinates.offset, 3);
                this.right = (float)Math.pow(coordinates.offset, 3);
            }
            this.stabilized = false;
        } else if(Math.abs(y) < STOP_ZONE_OFFSET) {
            this.left = 0;
            this.right = 0;
            this.stabilized = false;
        } else {
            if (x > MAX_TURN_ANGLE){
                x -= MAX_TURN_ANGLE;
            } else if (x < -MAX_TURN_ANGLE) {
                x += MAX_TURN_ANGLE;
            }
            // Yaw grows with sideways lean and has the opposite sign to x: x 0.5 gives (0.03125 +
            // 0.1667) * 5000 = 989.6, cast to -989.
            this.refYaw = (short)((Math.pow(x, 5.0) + x / 3.0) * 5000.0 * -1.0);

            // One motor keeps y while the other has its magnitude cut by 2|y||refYaw|/26000; for y
            // 0.5 and refYaw -989 the right motor becomes 0.462. In reverse the other motor is cut
            // for the same lean.
            if (y > 0.0f) {
                if (this.refYaw < 0) {
                    this.left = y;
                    this.right = (float)(y + ((2.0f * y) / (MAX_YAW / this.refYaw)));
                } else if (this.refYaw > 0) {
                    this.left = (float)(y - ((2.0f * y) / (MAX_YAW / this.refYaw)));
                    this.right = y;
                }
            } else if (y < 0.0f) {
                if (this.refYaw > 0) {
                    this.left = y;
                    this.right = (float) (y + (-y * 2.0f) / (MAX_YAW / this.refYaw));
                } else if (this.refYaw < 0) {
                    this.left = (float)(y - (-y * 2.0f) / (MAX_YAW / this.refYaw));
                    this.right = y;
                }
            }
            this.stabilized = true;
        }
        // Applied after every branch, so a stop stays 0.
        float throttlePercent = getThrottlePerc(maxThrottlePercentage);

        this.left *= throttlePercent;
        this.right *= throttlePercent;
    }

    /**
     * Direct motor values
     * @param left left
     * @param right right
     */
    public BleMotorCoordinates(float left, float right) {
        // Direct values never request stabilization and leave refYaw at 0.
        this.left = left;
        this.right = right;
        this.stabilized = false;
    }

    //</editor-fold>

    @Override
    public String toString() {
        return "{ left: " + left + ", right: " + right + ", yaw:" + refYaw + "}";
    }

    //<editor-fold desc="L0. Getters">

    @Override
    public boolean isStabilized(){
        return stabilized;
    }

    @Override
    @FloatRange(from=0.0, to=1.0)
    public float getLeft() {
        return this.left;
    }

    @Override
    @FloatRange(from=0.0, to=1.0)
    public float getRight() {
        return this.right;
    }

    @Override
    public short getRefYaw() {
        return this.refYaw;
    }

    //</editor-fold>

    /**
     * Calculate throttle percentage, clamped to the allowed range
     * @param maxThrottlePercentage throttle in percent
     * @return throttle as a fraction
     */
    private float getThrottlePerc(int maxThrottlePercentage) {
        // Clamping to 0.28..0.8 means 50 gives 0.5, 100 gives 0.8 and 10 gives 0.28.
        float percentage = maxThrottlePercentage / 100.0f;

        if (percentage < MIN_THROTTLE_PERC) {
            percentage = MIN_THROTTLE_PERC;
        } else if (percentage > MAX_THROTTLE_PERC) {
            percentage = MAX_THROTTLE_PERC;
        }

        return percentage;
    }
}
