/*
 * Declares the contract that actions perform against: running them, queuing them for later,
 * reporting their status and sending output. Actions run at once through performAction, or are
 * queued for a date or a delay through scheduleAction, and their completion callbacks receive the
 * scheduler back. Listeners hear status changes reported through informActionPerforming and
 * informActionCompleted. The driveRobot, setLED, sendInfrared and playSound methods send output to
 * the robot or the device, and the forms that take an action and a callback let the scheduler
 * signal when that output step is done.
 */
package com.sybevan.kamigamiapp.managers.game.scheduler;

import android.support.annotation.RawRes;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;

import java.util.Date;

public interface ActionScheduler {
    /**
     * Status passed to listeners as an action moves from performing to completed.
     */
    enum ActionStatus {
        None,
        Started,
        Completed
    }

    enum ActionPriority {
        LOW,
        MEDIUM,
        HIGH
    }

    /**
     * List of all the sounds available in the sounds directory of res
     */
    enum SoundAction {
        TROMBONE(R.raw.sadtrombone),
        WHISTLE(R.raw.whistle),
        LASER(R.raw.laser),
        BUZZ(R.raw.buzz),
        TADA(R.raw.tada),
        DANCE(R.raw.dance),
        DANCE2(R.raw.dance2),
        DANCE3(R.raw.dance3),
        BOOP(R.raw.boop),
        CLUNK(R.raw.clunk),
        SNEAK(R.raw.sneak),
        RUN(R.raw.run);

        private final @RawRes int soundResource;

        SoundAction(
            @RawRes
            int soundResource
        ) {
            this.soundResource = soundResource;
        }

        @RawRes
        public int getSoundResource() {
            return soundResource;
        }
    }

    void performAction(Action action, Action.ActionComplete postCompleteAction);

    void scheduleAction(Action action, Action.ActionComplete postCompleteAction, Date when, ActionPriority priority);

    /**
     * In DefaultActionScheduler, the delay counts from the time of the last tick rather than from
     * the moment of the call.
     */
    void scheduleAction(Action action, Action.ActionComplete postCompleteAction, long afterMilliseconds, ActionPriority priority);

    void informActionPerforming(Action action);

    void informActionCompleted(Action action);

    void setTickInterval(int tickInterval);

    void addListener(ActionSchedulerListener listener);

    void removeListener(ActionSchedulerListener listener);

    void driveRobot(float power, int angle);

    void driveRobot(MotorCoordinates coordinates);

    void driveRobot(MotorCoordinates motorCoordinates, Action action, Action.ActionComplete postCompleteAction);

    /**
     * Starts a turn toward beginRotationAngle; the completion callback runs once the turn is
     * judged finished, or at once when the angle is zero.
     */
    void driveRobot(float power, int beginRotationAngle, Action action, Action.ActionComplete postCompleteAction);

    void setLED(LEDColor color, Action action, Action.ActionComplete postCompleteAction);

    void sendInfrared(Infrared code);

    void playSound(SoundAction action);

    interface ActionSchedulerListener {
        void actionStatusChanged(Action action, ActionStatus status, ActionScheduler scheduler);
    }

    /**
     * Converts a joystick position into motor coordinates, with maxGravityRadius bounding the
     * joystick's reach.
     */
    MotorCoordinates getMotorCoordinates(JoystickCoordinates coordinates, float maxGravityRadius);
}
