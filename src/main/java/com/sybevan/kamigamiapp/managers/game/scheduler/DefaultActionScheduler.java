/*
 * Runs timed action callbacks on a single tick thread, and passes robot, LED, infrared and sound
 * commands to the robot manager and the sound player. scheduleAction inserts tasks into a list
 * sorted by time. Each tick removes the due tasks while holding the same monitor, then calls their
 * completion callbacks after releasing it. Motor actions share state with the IMU listener: the
 * angle form of driveRobot records a turn target and the starting yaw, and later IMU updates stop
 * the motors and fire the callback once the turn is close enough. setTickInterval must be called
 * before any queued task can run.
 */
package com.sybevan.kamigamiapp.managers.game.scheduler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigamiapp.managers.sound.SoundPlayer;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigamiapp.utils.numbers.FloatUtils;
import com.sybevan.kamigamiapp.utils.threadpoolexecutor.ExplicitExecutors;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DefaultActionScheduler implements ActionScheduler {
    private static final String TAG = DefaultActionScheduler.class.getSimpleName();

    /**
     * Degrees short of the target at which a turn counts as done; for example, a 90-degree turn
     * completes once 85 degrees are expected.
     */
    private static final float ROTATION_MARGIN_ERROR = 5.0f;
    private final RobotManager robotManager;
    private final SoundPlayer soundPlayer;
    /**
     * Kept sorted by start time and guarded by this object's monitor, because both callers and the
     * tick thread change it.
     */
    private List<DefaultActionSchedulerTask> tasks = new ArrayList<>();

    /**
     * Notified in the order added; addListener skips duplicates.
     */
    private List<ActionSchedulerListener> listeners = new ArrayList<>();
    /**
     * Time of the most recent tick, starting at construction; delay-based scheduling adds its
     * delay to this value.
     */
    private Date currentTime = new Date();
    /**
     * Handle to the repeating tick, kept so that a new interval can cancel the old schedule.
     */
    private ScheduledFuture<?> taskFuture;
    /**
     * A single thread runs every tick, so performActions calls never overlap one another.
     */
    private final ScheduledExecutorService tickExecutor = ExplicitExecutors.newSingleThreadScheduledExecutor();

    public DefaultActionScheduler(final RobotManager robotManager, SoundPlayer soundPlayer) {
        this.robotManager = robotManager;
        this.soundPlayer = soundPlayer;
        // IMU updates drive the end of turns that were started through the angle form of
        // driveRobot.
        this.robotManager.addRobotListener(new RobotManagerListeners.RobotIMUListener() {
            @Override
            public void imuChanged(RobotManager manager, IMU imu) {
                updateMotorsForRotation(imu);
            }
        });
    }

    /**
     * @see com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler#setTickInterval(int)
     */
    @Override
    public void setTickInterval(int tickInterval) {
        // We need to replace the existing schedule
        if (taskFuture != null) {
            // Passing true interrupts a tick that is already running.
            taskFuture.cancel(true);
        }

        // Every call reuses the one tick thread. The first tick runs immediately with zero delay.
        taskFuture = tickExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                performActions();
            }
        }, 0, tickInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * @see ActionScheduler#performAction(Action, Action.ActionComplete)
     */
    @Override
    public void performAction(Action action, Action.ActionComplete postCompleteAction) {
        // The action performs before listeners hear Started, so any work done synchronously in
        // perform comes first.
        action.perform(this, postCompleteAction);
        informActionPerforming(action);
    }

    /**
     * @see ActionScheduler#scheduleAction(Action, Action.ActionComplete, Date, ActionPriority)
     */
    @Override
    public void scheduleAction(Action action, Action.ActionComplete postCompleteAction, Date when, ActionPriority actionPriority) {
        DefaultActionSchedulerTask task = new DefaultActionSchedulerTask(action, postCompleteAction, when, actionPriority);
        int taskIndex = 0;

        // The tick thread locks the same monitor while it removes due tasks, so the scan and the
        // insert see one list. Ties go after existing tasks, so equal times keep insertion order.
        synchronized (this) {
            while (taskIndex < tasks.size() && tasks.get(taskIndex).compareTo(task) <= 0) { // While start time of current task being iterated over is less than or equal to task param.
                taskIndex++;
            }

            tasks.add(taskIndex, task); // Inserts task after all tasks with the same or an earlier start time.
        }
    }

    /**
     * @see ActionScheduler#scheduleAction(Action, Action.ActionComplete, long, ActionPriority)
     */
    @Override
    public void scheduleAction(Action action, Action.ActionComplete postCompleteAction, long afterMilliseconds, ActionPriority priority) {
        // For example, with the last tick at time t and a delay of 0, the task is due at t. The
        // next tick's now is later than t, so it runs then. The actual wait can be up to one tick
        // interval shorter than requested.
        Date executionDate = new Date();
        executionDate.setTime(currentTime.getTime() + afterMilliseconds);

        this.scheduleAction(action, postCompleteAction, executionDate, priority);
    }

    /**
     * State of the motor action now in progress. rotation is the signed turn target in degrees,
     * and zero means no turn is being watched. originRotation is the yaw when the turn began.
     */
    private Action currentMotorAction;
    private float rotation;
    private float originRotation;
    private Action.ActionComplete currentMotorActionComplete;

    @Override
    public void informActionPerforming(Action action) {
        updateListeners(action, ActionStatus.Started);
    }

    @Override
    public void informActionCompleted(Action action) {
        // Completing the current motor action stops the motors before listeners hear Completed.
        ensureMotorStopped(action);
        updateListeners(action, ActionStatus.Completed);
    }

    /**
     * Acts only when the given action is the current motor action, so completing any other action
     * leaves the motors running.
     */
    private void ensureMotorStopped(Action action) {
        if (currentMotorAction == action) {
            driveRobot(0, 0);
            currentMotorAction = null;
            this.rotation = 0;
        }
    }

    private void updateMotorsForRotation(IMU imu) {
        // Runs on every IMU update, and does nothing unless a motor action with a non-zero turn
        // target is active.
        if (currentMotorAction != null && !FloatUtils.isZero(this.rotation)) {
            // What is the current decrement we'd expect

            Float imuRotation = imu.getAngularRate().getZ() * .10f; // Convert the angular rate from degree / second to degrees / interval

            // What is the degree we'd be relative to the origin
            float expectedRotation = (imu.getRotation().getZ() + imuRotation) - originRotation;

            // Done with our rotation, time to next action
            if (Math.abs(expectedRotation) >= (Math.abs(this.rotation) - ROTATION_MARGIN_ERROR)) {
                // The action is saved first because ensureMotorStopped clears currentMotorAction
                // before the callback needs it.
                Action completedAction = currentMotorAction;
                ensureMotorStopped(completedAction);
                if (currentMotorActionComplete != null) {
                    currentMotorActionComplete.onComplete(this, completedAction);
                }
            }
        }
    }

    /**
     * Listeners are called on whichever thread reported the status, which may be the tick thread
     * or an IMU callback.
     */
    private void updateListeners(Action action, ActionStatus status) {
        for (ActionSchedulerListener listener : listeners) {
            listener.actionStatusChanged(action, status, this);
        }
    }

    /**
     * @see ActionScheduler#addListener(ActionSchedulerListener)
     */
    @Override
    public void addListener(ActionSchedulerListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * @see ActionScheduler#removeListener(ActionSchedulerListener)
     */
    @Override
    public void removeListener(ActionSchedulerListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Execute all the tasks waiting to be performed
     */
    private void performActions() {
        // Due tasks are gathered while holding the lock, and their callbacks run after it is
        // released. Callbacks can then schedule new tasks without changing the list being
        // iterated, and other threads are not blocked while callbacks run.
        List<DefaultActionSchedulerTask> completedTasks = new ArrayList<>();

        Date now = new Date();

        synchronized (this) {
            Iterator<DefaultActionSchedulerTask> iterator = this.tasks.iterator();
            DefaultActionSchedulerTask task;

            while (iterator.hasNext()) {
                task = iterator.next();

                // The check is strict, so a task due exactly at now waits for the next tick; the
                // loop checks every task rather than stopping at the first one that is not yet
                // due.
                if (task != null && task.getWhen().before(now)) {
                    completedTasks.add(task);
                    iterator.remove();
                }
            }

            // Set after the scan, so later delays count from the end of this tick.
            currentTime = new Date();
        }

        Action action;

        for (DefaultActionSchedulerTask completedTask : completedTasks) {
            action = completedTask.getAction();

            // Running a due task means calling its completion callback with the action; the
            // action's own perform is not called here.
            if (completedTask.getActionComplete() != null) {
                completedTask.getActionComplete().onComplete(this, action);
            }
        }
    }

    @Override
    public void driveRobot(float power, int angle) {
        // The robot manager converts power and angle into motor coordinates; null coordinates are
        // ignored by the next overload.
        MotorCoordinates coordinates = robotManager.getMotorCoordinates(power, angle);
        driveRobot(coordinates);
    }

    @Override
    public void driveRobot(MotorCoordinates coordinates) {
        if (coordinates != null) {
            robotManager.driveRobotMotors(coordinates);
        }
    }

    @Override
    public void driveRobot(@Nullable MotorCoordinates motorCoordinates, Action action, Action.ActionComplete postCompleteAction) {
        if (motorCoordinates != null) {
            this.currentMotorAction = action;
            this.rotation = 0;
            driveRobot(motorCoordinates);

            if (postCompleteAction != null) {
                postCompleteAction.onComplete(this, action);
            }
        }
    }

    @Override
    public void driveRobot(float power, int beginRotationAngle, Action action, Action.ActionComplete postCompleteAction) {
        this.currentMotorAction = action;
        // The sign of the target flips with reverse power; for example, angle 90 gives -90 at
        // power 0.5 and 90 at power -0.5.
        this.rotation = -beginRotationAngle * (power < 0 ? -1 : 1);
        this.originRotation = robotManager.getRotation().getZ();
        this.currentMotorActionComplete = postCompleteAction;

        driveRobot(power, beginRotationAngle);

        // A zero angle leaves no turn to watch for, so the callback runs at once; otherwise the
        // IMU listener calls it when the turn ends.
        if (beginRotationAngle == 0 && this.currentMotorActionComplete != null) {
            this.currentMotorActionComplete.onComplete(this, action);
        }
    }

    @Override
    public void setLED(LEDColor color, Action action, Action.ActionComplete postCompleteAction) {
        // The eye color is sent and the action completes immediately, with no wait for the robot.
        robotManager.setRobotEyeColor(color);
        if (postCompleteAction != null) {
            postCompleteAction.onComplete(this, action);
        }
    }

    @Override
    public void sendInfrared(Infrared code) {
        robotManager.sendInfrared(code);
    }

    @Override
    public void playSound(SoundAction action) {
        soundPlayer.play(action.getSoundResource());
    }

    /**
     * @see ActionScheduler#getMotorCoordinates(JoystickCoordinates, float)
     */
    @Override
    public MotorCoordinates getMotorCoordinates(JoystickCoordinates coordinates, float maxGravityRadius) {
        // The cast drops the fraction, so a radius of 2.9 becomes 2.
        return robotManager.getMotorCoordinates(coordinates, (int)maxGravityRadius);
    }

    /**
     * A queued entry. Ordering compares only the time, so the stored priority does not affect
     * which task runs first.
     */
    private static class DefaultActionSchedulerTask implements Comparable<DefaultActionSchedulerTask> {
        private Action action;
        private Action.ActionComplete actionComplete;
        private ActionPriority actionPriority;
        private Date when;

        public DefaultActionSchedulerTask(Action action, Action.ActionComplete actionComplete, Date when, ActionPriority actionPriority) {
            this.action = action;
            this.actionComplete = actionComplete;
            this.when = when;
            this.actionPriority = actionPriority;
        }

        public Date getWhen() {
            return when;
        }
        public Action getAction() {
            return action;
        }

        public ActionPriority getActionPriority() {
            return actionPriority;
        }

        public Action.ActionComplete getActionComplete() {
            return actionComplete;
        }

        /**
         * @see Comparable#compareTo(Object)
         */
        @Override
        public int compareTo(@NonNull DefaultActionSchedulerTask another) {
            // Equal times compare as 0, which scheduleAction uses to place a new task after
            // existing ones that have the same time.
            return this.when.compareTo(another.when);
        }
    }
}
