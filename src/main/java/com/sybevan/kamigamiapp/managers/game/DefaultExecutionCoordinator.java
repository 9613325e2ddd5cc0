/*
 * Runs one game session for a robot. It owns the signalers and the trigger groups that drive
 * actions through the shared ActionScheduler, and it relays counter, timer, distance, joystick,
 * interface state and trigger start or completion to registered listeners. start and stop bracket
 * each session: start subscribes to motor updates, re-attaches the signaler listeners saved by the
 * last stop, zeroes the statistics and raises the robot update rates. stop records elapsed
 * seconds, zeroes the rates, resets the signalers and detaches both robot and signaler listeners.
 * Interface state changes turn all signalers on or off.
 */
package com.sybevan.kamigamiapp.managers.game;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.ButtonSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.DefaultSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTriggerGroup;
import com.sybevan.kamigamiapp.managers.game.trigger.JoystickTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.BleConfigUpdatesFreq;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DefaultExecutionCoordinator implements ExecutionCoordinator, RobotManagerListeners.RobotMotorStateListener {

    private static final String TAG = "DefaultExecutionCoordinator";

    private String name;
    private List<ExecutionCoordinatorListener> listeners;
    private List<Signaler> signalers;

    private RobotManager robotManager;
    private ActionScheduler actionScheduler;
    private ActionTriggerGroup triggers;
    private ActionTriggerGroup joystickTriggers;
    private JoystickSignaler joystickSignaler;
    private ButtonSignaler buttonSignaler;

    private String author;
    private String summary;
    private double drivingTime;
    private double drivingDistance;

    private boolean started;
    private Date startTime;
    private ExecutorInterfaceState state;
    private int runTime;
    private int counter;
    private int timer;
    private float distance;
    /**
     * The signaler listeners stop takes off, given back by the next start: reconnecting restarts
     * the game on this coordinator, and nothing else wires the joystick or the hand-built games
     * again.
     */
    private Map<Signaler, List<Signaler.SignalerListener>> stoppedListeners = new HashMap<>();

    public DefaultExecutionCoordinator(String name, RobotManager robotManager, ActionScheduler scheduler) {
        author = "";
        summary = "";
        drivingTime = 0;
        drivingDistance = 0;
        started = false;
        runTime = 0;
        counter = 0;
        timer = 0;
        distance = 0;

        listeners = new ArrayList<>();
        signalers = new ArrayList<>();
        state = ExecutorInterfaceState.RESUMED;

        this.name = name;
        this.robotManager = robotManager;
        this.actionScheduler = scheduler;
        // The int cast truncates the interval to whole milliseconds; both trigger groups created
        // below share this scheduler.
        this.actionScheduler.setTickInterval((int) COORDINATOR_EXECUTION_INTERVAL_MS);
        // Triggers from addTrigger and joystick triggers are kept in separate groups, though both
        // run on the same scheduler.
        this.triggers = new ActionTriggerGroup(scheduler);
        this.joystickTriggers = new ActionTriggerGroup(scheduler);

        // Because this runs in the constructor, getJoystickSignaler returns non-null from the
        // start, and the joystick signaler is the first entry in signalers.
        initializeJoystick();
    }

    // Listeners

    private void unregisterListeners() {
        robotManager.removeRobotListener(this);
    }

    private void registerListeners() {
        robotManager.addRobotListener(this);
    }

    // Joystick

    protected void initializeJoystick() {
        joystickSignaler = new JoystickSignaler();
        // Being in signalers puts it in every reset, enable or disable and listener clear the
        // coordinator performs.
        signalers.add(joystickSignaler);

        // Default joystick trigger
        addJoystickTrigger(JoystickTrigger.generateJoystickTrigger(joystickSignaler, actionScheduler));

        // This listener forwards joystick enable and throttle changes to the coordinator
        // listeners. stop clears signaler listeners, so the forwarding pauses until the next start.
        joystickSignaler.addListener(new JoystickSignaler.JoystickStateChangedSignalerListener() {
            @Override
            public void onSignalTriggered(Signaler signaler, Object signalValue) { }

            @Override
            public void joystickStateChanged(JoystickSignaler s) {
                changeJoystickState(s.isEnabled(), s.getThrottle());
            }
        });
    }

    // Accessors

    @Override
    public double getDrivingDistance() {
        return drivingDistance;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public int getDrivingTime() {
        // Accumulated time is kept as a double and truncated on read, so 3.9 is returned as 3.
        return (int)drivingTime;
    }

    @Override
    public int getRuntime() {
        return runTime;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public int getCounter() {
        return counter;
    }

    @Override
    public void updateCounter(int count) {
        // Stores the value, then pushes it to each non-null listener; updateTimer and
        // updateDistance follow the same pattern.
        counter = count;
        for (ExecutionCoordinatorListener listener : listeners) {
            if ( null != listener) {
                listener.executorUpdatedCounter(counter);
            }
        }
    }

    @Override
    public void updateTimer(int timer) {
        this.timer = timer;
        for (ExecutionCoordinatorListener listener : listeners) {
            if (null != listener) {
                listener.executorUpdatedTimer(this.timer);
            }
        }
    }

    @Override
    public void updateDistance(float distance) {
        this.distance = distance;
        for (ExecutionCoordinatorListener listener : listeners) {
            if (null != listener) {
                listener.executorUpdatedDistance(this.distance);
            }
        }
    }

    // Public methods

    @Override
    public void start() {
        // A second start while running does nothing, so saved listeners are not added twice and
        // the statistics are not reset mid-session.
        if (!started) {
            registerListeners();
            // Restores the snapshot taken by the last stop; clearing the map afterwards lets the
            // next stop take a fresh one, since unregisterSignalerListeners skips signalers
            // already present as keys.
            for (Map.Entry<Signaler, List<Signaler.SignalerListener>> entry : stoppedListeners.entrySet()) {
                for (Signaler.SignalerListener listener : entry.getValue()) {
                    entry.getKey().addListener(listener);
                }
            }
            stoppedListeners.clear();

            // Every statistic, runTime included, restarts at zero for each session, so getRuntime
            // reports only the latest session after stop.
            started = true;
            startTime = new Date();
            drivingDistance = 0;
            drivingTime = 0;
            counter = 0;
            distance = 0;
            timer = 0;
            runTime = 0;

            // Notifies listeners of RESUMED and enables every signaler that an earlier paused or
            // stopped state disabled.
            changeInterfaceState(ExecutorInterfaceState.RESUMED);

            // Raises the robot reporting rates for play; stop later sends zero for each rate.
            robotManager.setConfigUpdatesFreq(new BleConfigUpdatesFreq(RobotManager.MAX_IMU_RATE, (byte)4, RobotManager.MAX_MOTOR_UPDATE_RATE, RobotManager.MAX_IMU_RATE));
            robotManager.enableIMUMeasurements(true);
        }
    }

    @Override
    public void stop() {
        // Only start sets startTime, so this check also keeps a stop before any start away from a
        // null startTime.
        if (isStarted()) {
            Date endTime = new Date();
            long runtime = endTime.getTime() - startTime.getTime();
            // Elapsed milliseconds are truncated to whole seconds: a 2,750 ms session adds 2.
            runTime += TimeUnit.MILLISECONDS.toSeconds(runtime);
        }

        // These calls run even when not started, so each stop leaves robot updates and IMU
        // measurements turned off.
        robotManager.setConfigUpdatesFreq(new BleConfigUpdatesFreq((byte)0, (byte)0, (byte)0, (byte)0));
        robotManager.enableIMUMeasurements(false);

        started = false;

        // Signalers are reset while their listeners are still attached; then the robot listener is
        // removed and the signaler listeners are saved and cleared, so nothing reacts until the
        // next start.
        resetSignalers();
        unregisterListeners();
        unregisterSignalerListeners();
    }

    private void unregisterSignalerListeners() {
        for (Signaler signaler : signalers) {
            if (null != signaler) {
                // Listeners of signalers that are not DefaultSignaler are cleared without being
                // saved, so start cannot restore them. An existing key is kept, because a second
                // stop without a start would otherwise replace the saved list with the now empty
                // one.
                if (signaler instanceof DefaultSignaler && !stoppedListeners.containsKey(signaler)) {
                    // The list is copied before clearListeners runs, so the snapshot survives the
                    // clear.
                    stoppedListeners.put(signaler, new ArrayList<Signaler.SignalerListener>(((DefaultSignaler) signaler).getListeners()));
                }
                signaler.clearListeners();
            }
        }
    }

    private void resetSignalers() {
        for (Signaler signaler : signalers) {
            if (null != signaler) {
                signaler.reset();
            }
        }
    }

    private void enableSignalers(boolean enable) {
        for (Signaler signaler : signalers) {
            signaler.setEnable(enable);
            LoggerProvider.getInstance().logDebugging(TAG, enable ? "signaler enabled: " + signaler : "signaler disabled: " + signaler);
        }
    }

    @Override
    public void addTrigger(Trigger trigger) {
        // The trigger is enabled on entry and reports its status to this coordinator, which relays
        // Started and Completed to the execution listeners.
        trigger.setEnabled(true);
        trigger.addTriggerStatusListener(this);
        triggers.addTrigger(trigger);
    }

    public void changeJoystickState(boolean enabled, float throttle) {
        for (ExecutionCoordinatorListener listener : listeners) {
            if (null != listener) {
                listener.executorJoystickChanged(enabled, throttle);
            }
        }
    }

    @Override
    public void changeInterfaceState(ExecutorInterfaceState state) {
        // Listeners hear the new state before it is stored and before the signalers are toggled,
        // so getInterfaceState inside a callback still returns the previous state.
        for (ExecutionCoordinatorListener listener : listeners) {
            if (null != listener) {
                listener.executorInterfaceChanged(state);
            }
        }

        this.state = state;
        // Paused and stopped states disable every signaler and RESUMED enables them; any other
        // state leaves them as they are.
        switch (state) {
            case PAUSED_DISABLED:
            case PAUSED_MOVING:
            case STOPPED:
            case STOPPED_SUCCESS:
                enableSignalers(false);
                break;

            case RESUMED:
                enableSignalers(true);
                break;

            default:
                break;
        }
    }

    @Override
    public ExecutorInterfaceState getInterfaceState() {
        return state;
    }

    @Override
    public void addExecutionListener(ExecutionCoordinatorListener listener) {
        // Duplicate registrations are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeExecutionListener(ExecutionCoordinatorListener listener) {
        listeners.remove(listener);
    }

    // Signaler

    @Override
    public void addButtonSignaler(ButtonSignaler signaler) {
        // The button signaler is only stored, not added to signalers. Resets, enable changes and
        // listener clearing skip it unless it is also passed to addSignaler.
        buttonSignaler = signaler;
    }

    @Override
    public ButtonSignaler getButtonSignaler() {
        return buttonSignaler;
    }

    @Override
    public JoystickSignaler getJoystickSignaler() {
        return joystickSignaler;
    }

    @Override
    public void addJoystickTrigger(ActionTrigger trigger) {
        joystickTriggers.addTrigger(trigger);
    }

    @Override
    public void addSignaler(Signaler signaler) {
        // Adding the same signaler twice keeps one entry.
        if (!signalers.contains(signaler)) {
            signalers.add(signaler);
        }
    }

    // Trigger status changed implementation

    @Override
    public void onTriggerStatusChanged(Trigger trigger, Trigger.TriggerStatus status) {
        // An IndexOutOfBoundsException thrown while relaying is logged instead of reaching the
        // trigger; other exceptions still propagate.
        try {
            switch (status) {
                case Started:
                    for (ExecutionCoordinatorListener listener : listeners) {
                        if (null != listener) {
                            listener.executorStartExecutingTrigger(trigger);
                        }
                    }
                    break;

                case Completed:
                    for (ExecutionCoordinatorListener listener : listeners) {
                        if (null != listener) {
                            listener.executorStopExecutingTrigger(trigger);
                        }
                    }
                    break;

                // Statuses other than Started and Completed are not relayed.
                default:
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            LoggerProvider.getInstance().logException(TAG, e);
        }
    }

    // Motors state changed implementation

    @Override
    public void motorStateChanged(RobotManager rm, MotorState motorState) {
        // These updates arrive only between start and stop, since the coordinator registers with
        // the robot manager in start and removes itself in stop.
        updateDrivingStats(motorState.getLeftPower(), motorState.getRightPower());
    }

    private void updateDrivingStats(double left, double right) {
        // Each motor update adds the manager's driving time and the distance computed from the
        // left and right powers, so the totals grow with every update received in the session.
        drivingTime += robotManager.getDrivingTime();
        drivingDistance += robotManager.getDrivingDistance(left, right);
    }
}
