/*
 * A timed action that drives the robot with a power and an angle. It also defines the direction
 * enums that the motor actions decode from integer codes.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

public class DefaultMotorAction extends DefaultTimedAction {
    public enum MotorDirection {
        None,
        None1,
        Backward,
        Forward;

        /**
         * Only 2 and 3 map to a value, matching the ordinals of Backward and Forward. Any other
         * code, including 0 and 1, gives null rather than None or None1.
         */
        static MotorDirection valueOf(int code) {
            switch(code) {
                case 2:
                    return Backward;
                case 3:
                    return Forward;
                default:
                    return null;
            }
        }
    }

    public enum SpinDirection {
        Left (-1), Right(1);

        int value;

        SpinDirection(int value) {
            this.value = value;
        }

        /**
         * Reverses the value field: -1 gives Left, 1 gives Right, and anything else gives null.
         */
        static SpinDirection valueOf(int code) {
            switch(code) {
                case -1:
                    return Left;
                case 1:
                    return Right;
                default:
                    return null;
            }
        }
    }

    /**
     *   = \/ Private Properties \/ =
     */
    private float power;

    private int angle;

    /**
     *   = \/ Initialization \/ =
     */
    public DefaultMotorAction() {
        this.init();
    }

    public DefaultMotorAction(float power, int angle) {
        this.init();

        this.power = power;
        this.angle = angle;
    }

    @Override
    public String toString() {
        return "DefaultMotorAction{" +
                "power=" + power +
                ", angle=" + angle +
                '}';
    }

    /**
     *   = \/ Setters/Getters \/ =
     */
    public void setPower(Double value) {
        // Narrows the Double to float; a null argument throws on unboxing.
        this.power = value.floatValue();
    }

    public float getPower() {
        return this.power;
    }

    public void setAngle(Double value) {
        // intValue truncates toward zero, so 45.9 becomes 45 and -45.9 becomes -45.
        this.angle = value.intValue();
    }

    public float getAngle() {
        return this.angle;
    }

    /**
     *   = \/ Helpers \/ =
     */
    private void init() {
        this.setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                // When the duration is unknown, DefaultTimedAction swaps its wrapper into
                // _postCompleteAction before this hook runs. driveRobot therefore receives the
                // callback that finishes the action in that case.
                scheduler.driveRobot(DefaultMotorAction.this.power, DefaultMotorAction.this.angle, DefaultMotorAction.this, DefaultMotorAction.this._postCompleteAction);
            }
        });
    }
}
