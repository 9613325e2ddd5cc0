/*
 * Exercises the game engine through dynamic-proxy fakes whose handlers append what they receive to
 * the lists robotCalls, performed and screen, which the tests then read. The trigger and signaler
 * tests feed values in by hand and count the actions that reach the fake scheduler. The scheduler
 * tests build a real DefaultActionScheduler over the fake robot and drive it with IMU updates sent
 * to the listeners it registered. Work that runs on timer threads is awaited with bounded sleep
 * loops instead of fixed waits.
 */
package com.sybevan.kamigamiapp.managers.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.managers.game.ExecutionCoordinator.ExecutorInterfaceState;
import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.action.DefaultAction;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.scheduler.DefaultActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.BumpSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.DefaultSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.FreefallSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.InfraredSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTriggerGroup;
import com.sybevan.kamigamiapp.managers.game.trigger.ThresholdActionTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger.TriggerComparison;
import com.sybevan.kamigamiapp.managers.programming.RobotProgram;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.BleLUX;
import com.sybevan.kamigamiapp.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.managers.robot.models.Robot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;
import com.sybevan.kamigamiapp.managers.robotdata.RobotDataManager;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The rules the games rest on: the coordinator's start, stop and interface states, trigger
 * comparisons, exclusivity, thresholds, the joystick and sensor signalers and the scheduler's motor rules. The
 * robot and, for the coordinator, the scheduler are fakes that record what they are asked.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends AppTestBase {
    /**
     * Listeners the code under test registers with the fake robot; turn sends IMU updates to each
     * of them.
     */
    private final List<Object> robotListeners = new ArrayList<>();
    /**
     * Names of every method called on the fake robot, in order. It is a synchronized list, so
     * appends from more than one thread do not clash.
     */
    private final List<String> robotCalls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The fake robot answers a few methods with fixed values and every other method with the zero,
     * false or null default of its return type.
     */
    private final RobotManager robot = fake(RobotManager.class, (proxy, method, args) -> {
        robotCalls.add(method.getName());
        if (method.getName().equals("addRobotListener")) robotListeners.add(args[0]);
        if (method.getName().equals("getRotation")) return new BleRobot3DVector();
        // Motor coordinates are themselves a fake whose every method returns null; the tests only
        // hand them to driveRobot.
        if (method.getName().equals("getMotorCoordinates")) return fake(MotorCoordinates.class, (p, m, a) -> null);
        // The fixed 4.0 is the distance that a repeated start must keep.
        if (method.getName().equals("getDrivingDistance")) return 4.0;
        return zero(method.getReturnType());
    });
    /**
     * Actions the fake scheduler was asked to perform, in call order; most assertions count or
     * inspect this list.
     */
    private final List<Action> performed = new ArrayList<>();
    /**
     * Apart from recording performAction, this fake does nothing. It never reports an action as
     * completed, so exclusive triggers stay held unless a test reports the completion itself.
     */
    private final ActionScheduler scheduler = fake(ActionScheduler.class, (proxy, method, args) -> {
        if (method.getName().equals("performAction")) performed.add((Action) args[0]);
        return null;
    });
    /**
     * Coordinator listener calls recorded as "method lastArgument", for example
     * "executorJoystickChanged 0.5".
     */
    private final List<String> screen = new ArrayList<>();
    private final ExecutionCoordinator.ExecutionCoordinatorListener listener = fake(
            ExecutionCoordinator.ExecutionCoordinatorListener.class, (proxy, method, args) -> {
                screen.add(method.getName() + " " + args[args.length - 1]);
                return null;
            });

    // The coordinator

    @Test
    public void stopSilencesTheGameAndTheNextStartWiresItAsBefore() throws Exception {
        // The fake scheduler is passed in, so the actions a running game fires land in performed.
        DefaultExecutionCoordinator coordinator = new DefaultExecutionCoordinator("game", robot, scheduler);
        DefaultSignaler<Integer> sensor = new DefaultSignaler<>();
        ActionTrigger<Integer> one = trigger(TriggerComparison.Equal, 1, true);
        ActionTrigger<Integer> two = trigger(TriggerComparison.Equal, 2, true);
        for (ActionTrigger<Integer> trigger : Arrays.asList(one, two)) {
            sensor.addListener(trigger);
            coordinator.addTrigger(trigger);
        }
        coordinator.addSignaler(sensor);
        coordinator.addExecutionListener(listener);
        // Start then stop at once: a sensor value and a joystick stop sent afterwards must not
        // perform anything.
        coordinator.start();
        coordinator.stop();
        sensor.triggerValue(1);
        move(coordinator.getJoystickSignaler(), 10, 0);
        assertTrue(performed.isEmpty());

        // Restart without re-wiring: the triggers, the signaler and the listener added before the
        // first start must all work again.
        coordinator.start();
        sensor.triggerValue(1);
        sensor.triggerValue(2);
        move(coordinator.getJoystickSignaler(), 20, 0);
        // The second is held by the first, still running; the joystick drives.
        assertEquals(2, performed.size());
        assertTrue(performed.get(0) == actionOf(one));
        // A throttle variable set on the joystick signaler must reach the listener that was added
        // before the first start.
        coordinator.getJoystickSignaler().variableUpdated(null, "_throttle_", 0.5, null);
        assertTrue(screen.contains("executorJoystickChanged 0.5"));
    }

    /**
     * Each of the four pause and game-over states is entered in turn and followed by a matching
     * value, none of which may fire; after RESUMED the same value fires once.
     */
    @Test
    public void pausesAndGameOverSilenceTheSignalersAndResumingWakesThem() {
        DefaultExecutionCoordinator coordinator = new DefaultExecutionCoordinator("game", robot, scheduler);
        DefaultSignaler<Integer> sensor = new DefaultSignaler<>();
        ActionTrigger<Integer> trigger = trigger(TriggerComparison.Equal, 1, false);
        sensor.addListener(trigger);
        coordinator.addTrigger(trigger);
        coordinator.addSignaler(sensor);
        coordinator.addExecutionListener(listener);
        coordinator.start();
        for (ExecutorInterfaceState state : Arrays.asList(ExecutorInterfaceState.PAUSED_DISABLED,
                ExecutorInterfaceState.PAUSED_MOVING, ExecutorInterfaceState.STOPPED, ExecutorInterfaceState.STOPPED_SUCCESS)) {
            coordinator.changeInterfaceState(state);
            sensor.triggerValue(1);
        }
        assertTrue(performed.isEmpty());
        coordinator.changeInterfaceState(ExecutorInterfaceState.RESUMED);
        sensor.triggerValue(1);
        assertEquals(1, performed.size());
        assertTrue(screen.contains("executorInterfaceChanged STOPPED_SUCCESS"));
    }

    /**
     * A second start while running keeps the run's driving distance of 4.0. Only a start after
     * stop shows 0.0, even though the fake robot still reports 4.0.
     */
    @Test
    public void aRepeatedStartKeepsTheRunAndAStartAfterStopBeginsANewOne() {
        DefaultExecutionCoordinator coordinator = new DefaultExecutionCoordinator("game", robot, scheduler);
        coordinator.start();
        // A motor update while running; every byte getter of the fake MotorState returns 63.
        coordinator.motorStateChanged(robot, motor());
        coordinator.start();
        assertEquals(4.0, coordinator.getDrivingDistance(), 0);
        coordinator.stop();
        coordinator.start();
        assertEquals(0.0, coordinator.getDrivingDistance(), 0);
    }

    /**
     * The listener is added once, before the first start. After stop, clearing screen and starting
     * again, the counter variable (2 in the JSON) and a "failure" termination, seen as STOPPED,
     * must still reach it.
     */
    @Test
    public void aProgramsGameOverAndVariablesReachTheScreenAfterARestart() throws Exception {
        RobotProgram program = new RobotProgram();
        program.init("{\"variables\": {\"counter\": 2}}", robot, scheduler);
        RobotProgramExecutionCoordinator coordinator = new RobotProgramExecutionCoordinator(program, scheduler);
        coordinator.addExecutionListener(listener);
        coordinator.start();
        coordinator.stop();
        screen.clear();
        coordinator.start();
        program.getVariables().set("_terminate_", "failure");
        assertTrue(screen.toString(), screen.containsAll(Arrays.asList("executorUpdatedCounter 2",
                "executorInterfaceChanged STOPPED")));
    }

    // Triggers

    @Test
    public void comparisonsHoldTheSignalAgainstTheValue() {
        // Each call builds a fresh trigger with value 3 and checks whether one signal performs its
        // action. The signal is the left operand, so LessThan fires for 2 < 3. A Float 3.0 equals
        // the Integer 3, so numbers compare by value across types.
        assertFires(true, 3, TriggerComparison.Equal, 3.0f);
        assertFires(false, 3, TriggerComparison.Equal, 4);
        assertFires(true, 3, TriggerComparison.LessThanOrEqual, 3);
        assertFires(false, 3, TriggerComparison.LessThanOrEqual, 4);
        assertFires(true, 3, TriggerComparison.GreaterThanOrEqual, 3);
        assertFires(false, 3, TriggerComparison.GreaterThanOrEqual, 2);
        assertFires(true, 3, TriggerComparison.LessThan, 2);
        assertFires(false, 3, TriggerComparison.LessThan, 3);
        assertFires(true, 3, TriggerComparison.GreaterThan, 4);
        assertFires(false, 3, TriggerComparison.GreaterThan, 3);
        // Enums by their ordinal, other values by compareTo (dark is at most 205).
        assertFires(true, 1, TriggerComparison.Equal, Signaler.State.POSSIBLE);
        assertFires(true, new BleLUX((short) 205), TriggerComparison.LessThanOrEqual, new BleLUX((short) 100));
        assertFires(false, new BleLUX((short) 205), TriggerComparison.LessThanOrEqual, new BleLUX((short) 300));
    }

    /**
     * WithinSet tests membership with equals. Float 1.0 therefore misses the set {1, 2}, though it
     * matches 1 under the plain comparisons. 3 and null miss too, and only 2 fires.
     */
    @Test
    public void setsMatchByEqualsAndNoneDisabledOrEmptySignalsNeverFire() {
        ActionTrigger<Integer> set = trigger(TriggerComparison.WithinSet, 1, false);
        set.setValues(Arrays.asList(1, 2));
        set.onSignalTriggered(null, 1.0f);
        set.onSignalTriggered(null, 3);
        set.onSignalTriggered(null, null);
        assertTrue(performed.isEmpty());
        set.onSignalTriggered(null, 2);
        assertEquals(1, performed.size());

        // A disabled trigger ignores a matching signal, and the None comparison never fires, even
        // for an equal value.
        set.setEnabled(false);
        set.onSignalTriggered(null, 2);
        assertEquals(1, performed.size());
        assertFires(false, 1, TriggerComparison.None, 1);
    }

    /**
     * running and held are exclusive in one group, free is not. running firing disables only held,
     * and held comes back only when running's own action completes.
     */
    @Test
    public void anExclusiveTriggerHoldsTheOtherExclusiveOnesUntilItsOwnActionCompletes() {
        ActionTriggerGroup group = new ActionTriggerGroup(scheduler);
        ActionTrigger<Integer> running = trigger(TriggerComparison.Equal, 1, true);
        ActionTrigger<Integer> held = trigger(TriggerComparison.Equal, 1, true);
        ActionTrigger<Integer> free = trigger(TriggerComparison.Equal, 1, false);
        for (ActionTrigger<Integer> trigger : Arrays.asList(running, held, free)) {
            group.addTrigger(trigger);
        }
        running.onSignalTriggered(null, 1);
        assertFalse(held.isEnabled());
        assertTrue(free.isEnabled());

        free.onSignalTriggered(null, 1);
        // free completes its action; running then hears that same completion, which is not its
        // own, so held stays disabled.
        free.actionStatusChanged(actionOf(free), ActionScheduler.ActionStatus.Completed, scheduler);
        running.actionStatusChanged(actionOf(free), ActionScheduler.ActionStatus.Completed, scheduler);
        assertFalse(held.isEnabled());
        // Only running's own action completing re-enables held, and running stays enabled.
        running.actionStatusChanged(actionOf(running), ActionScheduler.ActionStatus.Completed, scheduler);
        assertTrue(held.isEnabled() && running.isEnabled());
    }

    /**
     * Each row gives (new, old) pairs. With GreaterThanOrEqual 10, (12, 8) crosses, (12, 11) was
     * already above and (9, 8) stays below. With Equal 5, arriving at 5 fires, but staying at 5 or
     * leaving it does not.
     */
    @Test
    public void thresholdTriggersFireOnlyWhenTheValueCrosses() {
        assertCrossing(TriggerComparison.GreaterThanOrEqual, 10, new Object[]{12, 8}, new Object[]{12, 11}, new Object[]{9, 8});
        assertCrossing(TriggerComparison.Equal, 5, new Object[]{5, 4}, new Object[]{5, 5}, new Object[]{4, 5});
        assertCrossing(TriggerComparison.LessThanOrEqual, 0, new Object[]{0, 1}, new Object[]{-1, 0}, new Object[]{1, 2});
    }

    /**
     * Repeated moves and moves while disabled are dropped even with the 50 ms pause between moves,
     * so the rate limit is not what drops them.
     */
    @Test
    public void theJoystickDropsRepeatsAndMovesWhileDisabledButAlwaysStops() throws Exception {
        JoystickSignaler joystick = new JoystickSignaler();
        List<Object> signals = new ArrayList<>();
        joystick.addListener((signaler, value) -> signals.add(value));
        move(joystick, 90, 1);
        // Same angle and offset as the move before: dropped as a repeat.
        move(joystick, 90, 1);
        assertEquals(1, signals.size());

        // Setting _joystick_ to 0 disables the joystick: a move with offset 1 is dropped, yet a
        // stop (offset 0) still gets through.
        joystick.variableUpdated(null, "_joystick_", 0, null);
        move(joystick, 0, 1);
        assertEquals(1, signals.size());
        move(joystick, 0, 0);
        assertEquals(2, signals.size());
        joystick.variableUpdated(null, "_throttle_", 0.3, null);
        // The throttle is kept as a float, so 0.3 is compared within 0.0001.
        assertEquals(0.3f, joystick.getThrottle(), 0.0001f);
    }

    /**
     * The statistics are fixed: 1.1 for MEAN_MAGNITUDE and 0.5 for every other. Any other
     * data-manager call returns a RobotData whose methods all give (0, 0, 1).
     */
    @Test
    public void imuSignalersReportTheNewFallStateAndTheSideThatWasBumped() {
        List<Robot3DVector> window = new ArrayList<>();
        RobotDataManager data = fake(RobotDataManager.class, (proxy, method, args) -> {
            if (method.getName().equals("dataForType")) return window;
            if (method.getName().equals("floatForStatistic")) return args[1] == RobotDataManager.StatType.MEAN_MAGNITUDE ? 1.1f : 0.5f;
            return fake(RobotData.class, (p, m, a) -> new BleRobot3DVector(0, 0, 1));
        });
        // Against a resting baseline, a hard knock from the left that lifts the robot a little.
        RobotManager manager = fake(RobotManager.class, (proxy, method, args) -> method.getName().equals("getRobotDataManager")
                ? data : new BleRobot3DVector(-0.8f, 0.1f, 1.05f));
        IMU imu = fake(IMU.class, (proxy, method, args) -> method.getName().equals("isFiltered") ? true : new BleRobot3DVector(0, 0, 1));
        List<Object> bumps = new ArrayList<>();
        BumpSignaler bump = new BumpSignaler();
        bump.addListener((signaler, value) -> bumps.add(value.toString()));
        bump.imuChanged(manager, imu);
        assertEquals(Arrays.asList("LEFT"), bumps);

        List<Object> falls = new ArrayList<>();
        FreefallSignaler freefall = new FreefallSignaler();
        freefall.addListener((signaler, value) -> falls.add(value));
        // Three windows of two identical samples with z of 1, 0.1 and 1. A state is reported for
        // each: NONE, then RECOGNIZED for the low one, then NONE again.
        for (float z : new float[]{1, 0.1f, 1}) {
            window.clear();
            window.addAll(Arrays.asList(new BleRobot3DVector(0, 0, z), new BleRobot3DVector(0, 0, z)));
            freefall.imuChanged(manager, imu);
        }
        assertEquals(Arrays.asList(Signaler.State.NONE, Signaler.State.RECOGNIZED, Signaler.State.NONE), falls);
    }

    /**
     * Three readings in quick succession must reach the listener as a single flush, and the timer
     * thread that delivers it must be gone by the end.
     */
    @Test
    public void infraredReadingsArriveInOneFlushThatLeavesNoThreadBehind() throws Exception {
        // Timer threads already alive before the test, so only threads this test starts are
        // checked.
        Set<Thread> threads = timerThreads();
        List<Object> readings = Collections.synchronizedList(new ArrayList<>());
        InfraredSignaler infrared = new InfraredSignaler();
        infrared.addListener((signaler, value) -> readings.add(value));
        for (int id = 1; id <= 3; id++) {
            // A copy of id, since the lambda may only capture an effectively final variable.
            int shot = id;
            infrared.infraredChanged(robot, fake(Infrared.class, (proxy, method, args) ->
                    method.getName().equals("getId") ? shot : zero(method.getReturnType())));
        }
        // Polls up to 100 times at 10 ms intervals until a reading has arrived and every timer
        // thread started here has ended.
        for (int i = 0; i < 100 && (readings.isEmpty() || !threads.containsAll(timerThreads())); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, readings.size());
        assertTrue(timerThreads() + " left", threads.containsAll(timerThreads()));
    }

    // The scheduler

    @Test
    public void onlyTheActionDrivingTheMotorsStopsThemWhenItCompletes() {
        // A real scheduler over the fake robot gets two actions driving in turn. The first one
        // completing must not touch the motors, since the second now drives them; the second one
        // completing does.
        DefaultActionScheduler scheduler = new DefaultActionScheduler(robot, null);
        Action first = new DefaultAction();
        Action second = new DefaultAction();
        scheduler.driveRobot(robot.getMotorCoordinates(0.5f, 0), first, null);
        scheduler.driveRobot(robot.getMotorCoordinates(0.5f, 0), second, null);
        // Clears the calls made during setup, getMotorCoordinates among them, so only the calls
        // made on completion are checked.
        robotCalls.clear();
        scheduler.informActionCompleted(first);
        assertFalse(robotCalls.contains("driveRobotMotors"));
        scheduler.informActionCompleted(second);
        assertTrue(robotCalls.contains("driveRobotMotors"));
    }

    /**
     * The scheduler completes a 90-degree spin at 0.4 from IMU updates that turn sends to the
     * listeners it registered with the fake robot. 50 degrees is not enough, 86 is, and completing
     * also calls driveRobotMotors.
     */
    @Test
    public void aSpinCompletesWhenTheRobotHasTurnedItsAngle() {
        DefaultActionScheduler scheduler = new DefaultActionScheduler(robot, null);
        boolean[] completed = new boolean[1];
        scheduler.driveRobot(0.4f, 90, new DefaultAction(), (s, action) -> completed[0] = true);
        turn(50);
        assertFalse(completed[0]);
        robotCalls.clear();
        turn(86);
        assertTrue(completed[0]);
        assertTrue(robotCalls.contains("driveRobotMotors"));
    }

    /**
     * Actions due at 150, 50 and 50 ms, scheduled in that order, run earliest first, and the two
     * at 50 run in scheduling order. The tick is set to 5 after scheduling, and the test waits up
     * to 2 s.
     */
    @Test
    public void scheduledActionsRunInTimeOrderAndTiesInTurn() throws Exception {
        DefaultActionScheduler scheduler = new DefaultActionScheduler(robot, null);
        List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        scheduler.scheduleAction(new DefaultAction(), (s, a) -> ran.add("late"), 150, ActionScheduler.ActionPriority.MEDIUM);
        scheduler.scheduleAction(new DefaultAction(), (s, a) -> ran.add("early"), 50, ActionScheduler.ActionPriority.MEDIUM);
        scheduler.scheduleAction(new DefaultAction(), (s, a) -> ran.add("early too"), 50, ActionScheduler.ActionPriority.MEDIUM);
        scheduler.setTickInterval(5);
        for (int i = 0; i < 200 && ran.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("early", "early too", "late"), ran);
    }

    /**
     * An ActionTrigger with a fresh action that reports to the fake scheduler, so whatever it
     * fires appears in performed.
     */
    private ActionTrigger<Integer> trigger(TriggerComparison comparison, Integer value, boolean exclusive) {
        ActionTrigger<Integer> trigger = new ActionTrigger<>(new DefaultAction(), scheduler);
        trigger.setTriggerComparison(comparison);
        trigger.setValue(value);
        trigger.setExclusive(exclusive);
        return trigger;
    }

    /**
     * Raw types let value and signal mix Integer, Float, enums and BleLUX. performed is cleared
     * first so it holds only this signal's result, and the message names the failing case.
     */
    private void assertFires(boolean fires, Comparable value, TriggerComparison comparison, Object signal) {
        ActionTrigger trigger = new ActionTrigger<>(new DefaultAction(), scheduler);
        trigger.setTriggerComparison(comparison);
        trigger.setValue(value);
        performed.clear();
        trigger.onSignalTriggered(null, signal);
        assertEquals(value + " " + comparison + " " + signal, fires, !performed.isEmpty());
    }

    /** The first pair (new, old) crosses the value, the others do not. */
    private void assertCrossing(TriggerComparison comparison, int value, Object[]... pairs) {
        ThresholdActionTrigger trigger = new ThresholdActionTrigger();
        trigger.setActionScheduler(scheduler);
        // The test puts an action into the field named action directly, since this trigger is
        // built with the no-argument constructor.
        ReflectionHelpers.setField(trigger, "action", new DefaultAction());
        trigger.setTriggerComparison(comparison);
        trigger.setValue(value);
        trigger.setEnabled(true);
        for (int i = 0; i < pairs.length; i++) {
            performed.clear();
            trigger.onSignalTriggered(null, pairs[i]);
            assertEquals(comparison + " " + Arrays.toString(pairs[i]), i == 0, !performed.isEmpty());
        }
    }

    /**
     * Reads the trigger's private action field, either to compare it with what was performed or to
     * report its completion.
     */
    private static Action actionOf(ActionTrigger trigger) {
        return ReflectionHelpers.getField(trigger, "action");
    }

    /** A joystick move past the 40 ms rate limit (a zero offset is a stop, which always passes). */
    private static void move(JoystickSignaler joystick, float angle, float offset) throws InterruptedException {
        Thread.sleep(50);
        JoystickCoordinates coordinates = new JoystickCoordinates();
        coordinates.angle = angle;
        coordinates.offset = offset;
        joystick.receiveJoystickSignal(coordinates, 50);
    }

    /**
     * The fake IMU reports rotation (0, 0, degrees) and empty vectors for everything else. Each
     * listener registered with the fake robot is cast to RobotIMUListener and given it.
     */
    private void turn(float degrees) {
        IMU imu = fake(IMU.class, (proxy, method, args) -> method.getName().equals("getRotation")
                ? new BleRobot3DVector(0, 0, degrees) : new BleRobot3DVector());
        for (Object listener : robotListeners) {
            ((RobotManagerListeners.RobotIMUListener) listener).imuChanged(robot, imu);
        }
    }

    /**
     * A MotorState whose byte getters all return 63 and whose other methods return their type's
     * default.
     */
    private static MotorState motor() {
        return fake(MotorState.class, (proxy, method, args) ->
                method.getReturnType() == byte.class ? (byte) 63 : zero(method.getReturnType()));
    }

    /**
     * The default for the type's name: zero for numbers, false for boolean and null for objects.
     */
    private static Object zero(Class type) {
        return ReflectionHelpers.defaultValueForType(type.getName());
    }

    /**
     * A dynamic proxy that implements type and sends every call to handler; Proxy requires type to
     * be an interface.
     */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler);
    }
}
