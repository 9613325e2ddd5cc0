/*
 * Spins the robot by driving its two motors in opposite directions from a shared coordinates
 * object. Each setter recomputes those coordinates, and performing the action hands them to the
 * scheduler.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.robot.models.BleMotorCoordinates;

public class SpinMotorDirectAction extends DefaultTimedAction {
    public SpinMotorDirectAction() {
        super();
        _motorCoordinates = new BleMotorCoordinates(0, 0);
        init();
    }
    private double power;
    private DefaultMotorAction.SpinDirection direction;

    private BleMotorCoordinates _motorCoordinates;

    public void setDirection(DefaultMotorAction.SpinDirection direction) {
        this.direction = direction;
        // Both power and direction feed the coordinates, and updateValues reads direction.value,
        // so a direction must be set before setPower is called.
        updateValues();
    }

    public void setDirection(Integer directionIndex) {
        this.direction = DefaultMotorAction.SpinDirection.valueOf(directionIndex);
        updateValues();
    }

    public void setPower(double power) {
        this.power = power;
        updateValues();
    }

    private void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                // In DefaultActionScheduler, this form of driveRobot marks this as the current
                // motor action and calls the post-complete callback right away. The motors then
                // keep running until this action is reported completed.
                scheduler.driveRobot(_motorCoordinates, SpinMotorDirectAction.this, _postCompleteAction);
            }
        });
    }

    private void updateValues() {
        // The left motor gets power times the direction value and the right gets its negation; for
        // example, power 0.5 with direction value 1 gives left 0.5 and right -0.5.
        this._motorCoordinates.left = (float) power * direction.value;
        this._motorCoordinates.right = (float) -power * direction.value;
    }
}
