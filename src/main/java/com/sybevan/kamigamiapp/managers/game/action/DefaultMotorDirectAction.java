/*
 * A timed action that drives the two motors directly with a MotorCoordinates value. Each setter
 * for left power, right power, shared power or direction recomputes the coordinates at once, and
 * perform hands them to the scheduler unchanged.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;

public class DefaultMotorDirectAction extends DefaultTimedAction {
    /**
     *      = \/ Private Properties \/         =
     */
    private MotorCoordinates motorCoordinates = new BleMotorCoordinates(0, 0);

    /**
     * Null until set, and updateValues treats null like Forward.
     */
    private DefaultMotorAction.MotorDirection direction;

    private double leftPower;

    private double rightPower;

    private double power;

    /**
     *      = \/ Initialization \/         =
     */
    public DefaultMotorDirectAction() {
        this.init();
    }

    public DefaultMotorDirectAction(MotorCoordinates motorCoordinates) {
        this.init();

        this.motorCoordinates = motorCoordinates;
    }

    /**
     *      = \/ Getters and Setters \/         =
     */
    public void setLeftPower(Double value) {
        this.leftPower = value;
        this.updateValues();
    }

    public void setRightPower(Double value) {
        this.rightPower = value;
        this.updateValues();
    }

    public void setPower(Double value) {
        this.leftPower = value;
        this.rightPower = value;
        this.updateValues();
    }

    public void setDirection(DefaultMotorAction.MotorDirection direction) {
        this.direction = direction;
        this.updateValues();
    }

    public void setDirection(Integer value) {
        // Codes other than 2 and 3 give a null direction, which updateValues treats like Forward.
        this.direction = DefaultMotorAction.MotorDirection.valueOf(value);
        this.updateValues();
    }

    public MotorCoordinates getMotorCoordinates() {
        return this.motorCoordinates;
    }

    /**
     *      = \/ Initialization \/         =
     */
    private void init() {
        this.setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                scheduler.driveRobot(DefaultMotorDirectAction.this.motorCoordinates, DefaultMotorDirectAction.this, DefaultMotorDirectAction.this._postCompleteAction);
            }
        });
    }

    private void updateValues() {
        // refYaw scales the power gap by 26000 over twice the larger side. Left 0.5 and right 1.0
        // give 26000 * 0.5 / 2 = 6500; left 1.0 and right 0.5 give -6500. Equal powers give 0, and
        // when both are 0 the division yields NaN, which the short cast turns into 0.
        double refYaw;
        if(this.leftPower < this.rightPower) {
            double diff = this.rightPower - this.leftPower;
            refYaw = 26000 * diff / (2 * this.rightPower);
        } else {
            double diff = this.leftPower - this.rightPower;
            refYaw = -1.0 * 26000 * diff / (2 * this.leftPower);
        }

        ((BleMotorCoordinates)this.motorCoordinates).left = ((float)this.leftPower) * (this.direction == DefaultMotorAction.MotorDirection.Backward ? -1 : 1);
        ((BleMotorCoordinates)this.motorCoordinates).right = ((float)this.rightPower) * (this.direction == DefaultMotorAction.MotorDirection.Backward ? -1 : 1);
        ((BleMotorCoordinates)this.motorCoordinates).refYaw = (short)refYaw;
        ((BleMotorCoordinates)this.motorCoordinates).stabilized = true;
    }
}
