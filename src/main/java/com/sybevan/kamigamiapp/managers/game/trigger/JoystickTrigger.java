/*
 * Builds a trigger that drives the robot from joystick signals. The factory creates a
 * DefaultAction whose perform step asks the scheduler for motor coordinates from the signaler's
 * current joystick coordinates and throttle, then drives with them. It wraps that action in a
 * trigger that fires on a signal equal to true and subscribes the trigger to the signaler.
 */
package com.sybevan.kamigamiapp.managers.game.trigger;

import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.action.DefaultAction;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;

/**
 * Trigger that drives motors for signals from joystick.
 */
public class JoystickTrigger<T extends Comparable<T>> extends ActionTrigger<T> implements Signaler.SignalerListener {
    public JoystickTrigger() {}

    public JoystickTrigger(@NonNull Action action, @NonNull ActionScheduler actionScheduler) {
        super(action, actionScheduler);
    }

    public static JoystickTrigger generateJoystickTrigger(final JoystickSignaler joystickSignaler, final ActionScheduler actionScheduler)  {
        Action action = new DefaultAction();
        // The action reads the joystick state when it is performed, not the signaled value, so
        // each run uses the latest position and throttle.
        action.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // drive with the current joystick position and throttle
                actionScheduler.driveRobot(actionScheduler.getMotorCoordinates(joystickSignaler.getJoystickCoordinates(), joystickSignaler.getThrottle()));
            }
        });

        JoystickTrigger trigger = new JoystickTrigger(action, actionScheduler);
        trigger.setName("Update Joystick");
        // With Equal and the single value true, compare falls through to Boolean.compareTo. The
        // trigger fires only when a signal carries a Boolean equal to true.
        trigger.setTriggerComparison(TriggerComparison.Equal);
        trigger.setValue(true);

        // This subscription is the only link from the signaler to the trigger; without it
        // onSignalTriggered is never called.
        joystickSignaler.addListener(trigger);
        return trigger;
    }
}
