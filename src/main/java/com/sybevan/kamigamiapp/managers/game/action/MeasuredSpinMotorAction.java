/*
 * Spins the robot in place at a fixed power, for a duration worked out from the requested angle at
 * 90 degrees per second.
 */
package com.sybevan.kamigamiapp.managers.game.action;

public class MeasuredSpinMotorAction extends DefaultMotorAction {
    private static final double SPIN_POWER = 0.4f;
    private SpinDirection direction;
    public MeasuredSpinMotorAction() {
        super.setPower(SPIN_POWER);
        super.setDuration(TimedAction.DURATION_UNKNOWN);
    }

    public void setDirection(Integer directionIndex) {
        this.direction = SpinDirection.valueOf(directionIndex);
        // The fixed spin power is multiplied by the direction's value.
        super.setPower(SPIN_POWER * this.direction.value);
    }

    public void setAngle(Integer angle) {
        this.setAngle(Double.valueOf(angle.doubleValue()));
    }

    /**
     * This should be 90 degrees per second
     */
    @Override
    public void setAngle(Double angle) {
        super.setAngle(angle);
        // For example, 180 degrees gives 180 / 90 * 1000 = 2000 ms.
        super.setDuration((long)(angle / 90 * 1000));
    }

    /**
     * These overrides are empty, so outside callers cannot change the fixed power or the
     * angle-derived duration; this class's own code goes through super instead.
     */
    @Override
    public void setDuration(Double duration) {

    }

    @Override
    public void setPower(Double power) {

    }

}
