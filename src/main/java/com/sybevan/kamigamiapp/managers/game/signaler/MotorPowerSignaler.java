/*
 * Turns each motor state change into the mean motor power of the last 100 ms divided by
 * RobotManager.MAX_MOTOR_POWER, and when that differs from the previous result, triggers it to
 * listeners and stores it in the bound variable.
 */
package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;
import com.sybevan.kamigamiapp.managers.robotdata.RobotDataManager;

/**
* This class is responsible for triggering a Signal when the motor power changes.
*/
public class MotorPowerSignaler extends VariableSignaler implements RobotManagerListeners.RobotMotorStateListener
{
    /**
     * Starts at 0, so a first mean of 0 triggers nothing.
     */
    private float _previousValue;

    @Override
    public void motorStateChanged(RobotManager manager, MotorState state)
    {

        final float value = manager.getRobotDataManager().floatForStatistic(
                RobotData.DataType.MOTOR_POWER, RobotDataManager.StatType.MEAN, System.currentTimeMillis() - 100L, false) / RobotManager.MAX_MOTOR_POWER;
        if (value != _previousValue) {
            triggerValue(value);
            setVariableValue(value);

            _previousValue = value;
        }
    }
}
