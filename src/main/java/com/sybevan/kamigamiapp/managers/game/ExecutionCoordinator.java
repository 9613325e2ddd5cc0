/*
 * Declares the contract for running a game. A coordinator owns the button and joystick signalers
 * and the triggers, is started and stopped, and tracks a counter, driving time, runtime and
 * distance. It reports its interface state and value changes to ExecutionCoordinatorListener
 * instances, and takes trigger status through the TriggerStatusListener it extends. It also fixes
 * the variable names and the execution interval that its implementations share.
 */
package com.sybevan.kamigamiapp.managers.game;

import com.sybevan.kamigamiapp.managers.game.signaler.ButtonSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;

public interface ExecutionCoordinator extends Trigger.TriggerStatusListener {
    /**      = \/ Variable Names \/        = **/
    String POWER_VARIABLE = "power";
    /**
     * RobotProgramExecutionCoordinator matches program variable updates against the distance,
     * timer and counter names and passes the numeric values to updateDistance, updateTimer and
     * updateCounter.
     */
    String DISTANCE_VARIABLE = "distance";
    String TIMER_VARIABLE = "timer";
    String COUNTER_VARIABLE = "counter";

    /**      = \/ Coordinator Settings \/        = **/
    double COORDINATOR_EXECUTION_INTERVAL_MS = 20;

    /**      = \/ Types \/        = **/
    public enum ExecutorInterfaceState {
        STOPPED,
        /**
         * RobotProgramExecutionCoordinator sets STOPPED when the program ends with game-over
         * failure and STOPPED_SUCCESS when it ends with game-over success.
         */
        STOPPED_SUCCESS,
        PAUSED_DISABLED,
        PAUSED_MOVING,
        RESUMED
    }

    /**
     *
     *  Listener for Executor specific events
     */
    public interface ExecutionCoordinatorListener {
        public void executorInterfaceChanged(ExecutorInterfaceState newState);
        public void executorUpdatedDistance(float distance);
        public void executorUpdatedCounter(int newCounter);
        public void executorUpdatedTimer(int time);
        public void executorJoystickChanged(boolean enabled, float throttle);
        public void executorStartExecutingTrigger(Trigger trigger);
        public void executorStopExecutingTrigger(Trigger trigger);
    }

    /**      = \/ Properties \/        = **/
    String getName();
    String getAuthor();
    String getSummary();
    void setSummary(String summary);
    ButtonSignaler getButtonSignaler();
    JoystickSignaler getJoystickSignaler();

    int getCounter();
    int getDrivingTime();
    int getRuntime();
    double getDrivingDistance();

    ExecutorInterfaceState getInterfaceState();
    void changeInterfaceState(ExecutorInterfaceState newState);

    boolean isStarted();


    /**      = \/ Listeners \/        = **/
    public void addExecutionListener(ExecutionCoordinatorListener listener);
    public void removeExecutionListener(ExecutionCoordinatorListener listener);

    /**      = \/ Interface \/        = **/
    public void start();
    public void stop();

    void addSignaler(Signaler signaler);
    void addTrigger(Trigger trigger);
    void addJoystickTrigger(ActionTrigger trigger);
    void addButtonSignaler(ButtonSignaler signaler);

    /**
     * RobotProgramExecutionCoordinator calls these with values taken from program variables, using
     * intValue for time and counter and floatValue for distance.
     */
    void updateTimer(int time);
    void updateDistance(float distance);
    void updateCounter(int counter);

}
