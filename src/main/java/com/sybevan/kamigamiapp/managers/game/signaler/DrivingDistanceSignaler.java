/*
 * Keeps a running driving-distance total in a program variable, adding on each motor state change
 * the distance the robot manager derives from left and right power; the variable scope must be set
 * before any change arrives.
 */
package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.game.ExecutionCoordinator;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;

/**
 * This class is reponsible for calculating how far Kamigami has traveled.
 */
public class DrivingDistanceSignaler extends VariableSignaler implements RobotManagerListeners.RobotMotorStateListener
{
    /**
     * Constructor; creates a new DrivingDistanceSignaler.
     */
    public DrivingDistanceSignaler()
    {
        super();

        setVariable(ExecutionCoordinator.DISTANCE_VARIABLE);
    }

    @Override
    public void motorStateChanged(RobotManager manager, MotorState state)
    {
        Double distance = (Double) getVariableValue();
        if (distance == null) {
            distance = 0d;
            setVariableValue(distance);
        }

        // For example, a stored 1.5 plus a step of 0.25 writes back 1.75.
        distance += manager.getDrivingDistance(state.getLeftPower(), state.getRightPower());
        setVariableValue(distance);
    }
}
