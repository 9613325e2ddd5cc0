/*
 * Tests game rules and the program interpreter against dynamic-proxy doubles of the robot,
 * resources and scheduler. play() builds a real DefaultGameManager for one game, records the
 * coordinator's callbacks as strings in events, and starts it. Game tests then press buttons or
 * feed a signaler found in robotListeners, and poll events with await(). Interpreter tests go
 * through load(), which wraps single-quoted object literals into a program document for
 * RobotProgram.init, while assertFails() expects RobotProgramException. Before every test the
 * class dictionary is loaded from the app's assets so that the _class names in programs resolve.
 */
package com.sybevan.kamigamiapp.managers.programming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.managers.game.DefaultGameManager;
import com.sybevan.kamigamiapp.managers.game.ExecutionCoordinator;
import com.sybevan.kamigamiapp.managers.game.GameManager;
import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.action.ActionGroup;
import com.sybevan.kamigamiapp.managers.game.action.DefaultLEDAction;
import com.sybevan.kamigamiapp.managers.game.action.DefaultMotorAction;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.BumpSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTriggerGroup;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigamiapp.managers.sound.SoundPlayer;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.models.Instruction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Game rules the screen tests don't reach, run by the real DefaultGameManager, coordinator and scheduler
 * on a fake robot, and the interpreter's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotProgramTest extends AppTestBase {
    /**
     * Every listener the game hands to the robot through addRobotListener, in the order added;
     * signaler() searches it by type. Both lists are synchronized because the test thread reads
     * them while game callbacks may add to them from other threads.
     */
    private final List<Object> robotListeners = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Entries look like "start Go", "stop Go", "timer 1" or "state STOPPED"; tests check only
     * membership, never order.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The robot double answers getRotation with an empty vector rather than null. It answers every
     * other call with the zero value of its return type through zero(), so int methods give 0,
     * boolean methods false, and object methods null.
     */
    private final RobotManager robot = proxy(RobotManager.class, new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("addRobotListener")) robotListeners.add(args[0]);
            if (method.getName().equals("getRotation")) return new BleRobot3DVector();
            return zero(method.getReturnType());
        }
    });

    /** Each game name is the name of its ResourceManager getter, e.g. "getSumoGameName". */
    private final ResourceManager resources = proxy(ResourceManager.class, new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Every non-String getter gets zero(), so numeric resources read as 0 and object
            // resources as null.
            return method.getReturnType() == String.class ? method.getName() : zero(method.getReturnType());
        }
    });

    @Before
    public void loadClassDictionary() throws Exception {
        // The dictionary is read from programming/programming_class.json as an untyped Map and
        // handed over together with the package prefix.
        Map dictionary = new ObjectMapper().readValue(RuntimeEnvironment.getApplication().getAssets().open("programming/programming_class.json"), Map.class);
        RobotProgram.initializeClassDictionary(dictionary, "com.sybevan.kamigamiapp.managers");
    }

    // The games

    @Test
    public void danceMovesAreExclusive() throws Exception {
        GameManager game = play("getSamplerGameName");
        // Button 0 starts Dance, and button 1 pressed while Dance runs must not start Figure 8.
        press(game, 0);
        press(game, 1);
        assertTrue(events.contains("start Dance"));
        assertFalse(events.contains("start Figure 8"));
    }

    @Test
    public void infiniteRunCountsFromGoUntilACrash() throws Exception {
        GameManager game = play("getInfiniteRunGameName");
        // The bump value is the constant at index 6 of BumpSignaler's first declared nested class.
        // Reordering those constants or the nested classes changes what this test sends.
        Object bump = BumpSignaler.class.getDeclaredClasses()[0].getEnumConstants()[6];
        // A bump before Go must not start Crash.
        signaler(BumpSignaler.class).triggerValue(bump);
        assertFalse(events.contains("start Crash"));
        press(game, 2);
        // Go has to be running, with the timer ticked to 1, before the second bump counts as a
        // crash that stops the game.
        await("start Go", "timer 1");
        signaler(BumpSignaler.class).triggerValue(bump);
        await("start Crash", "state STOPPED");
    }

    @Test
    public void racerFinishesOnlyAfterGo() throws Exception {
        GameManager game = play("getRacerGameName");
        // Button 2 pressed before Go must not finish the race. Only after button 1's Go trigger
        // has stopped does button 2 start Finish and end in STOPPED_SUCCESS.
        press(game, 2);
        assertFalse(events.contains("start Finish"));
        press(game, 1);
        await("stop Go");
        press(game, 2);
        await("start Finish", "state STOPPED_SUCCESS");
    }

    @Test
    public void afraidOfTheDarkTurnsWithItsOwnTimingsAndThenRuns() throws Exception {
        GameManager game = play("getAfraidGameName");
        // The private field names coordinator, triggers and action are read by reflection, so
        // renaming any of them breaks this test.
        ActionTriggerGroup triggers = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "coordinator"), "triggers");
        List<Long> moves = new ArrayList<>();
        // Only the first trigger's group is checked, and only its motor actions, in order; LED
        // actions in the same group are skipped.
        for (Action action : ((ActionGroup) ReflectionHelpers.getField(triggers.get(0), "action")).getActions()) {
            if (action instanceof DefaultMotorAction) moves.add(ReflectionHelpers.<Long>getField(action, "duration"));
        }
        assertEquals(List.of(250L, 400L, 250L, 500L), moves);
    }

    // The interpreter

    @Test
    public void modelsMissingAnIdClassOrChildrenCompareUnequalAndInit() {
        // Each of named, typed and parent sets exactly one of id, _class and objects. Parent's
        // list is empty but not null, so the presence of the field is what makes it unequal.
        RobotProgramObjectModel bare = new RobotProgramObjectModel();
        RobotProgramObjectModel named = new RobotProgramObjectModel();
        ReflectionHelpers.setField(named, "id", "led");
        RobotProgramObjectModel typed = new RobotProgramObjectModel();
        typed.set_class("DefaultLEDAction");
        RobotProgramObjectModel parent = new RobotProgramObjectModel();
        parent.setObjects(new java.util.Vector<RobotProgramObjectModel>());
        for (RobotProgramObjectModel model : List.of(named, typed, parent)) {
            assertFalse(model.equals(bare));
            model.init();
        }
        // Two models with nothing set compare equal, and a bare model must init without throwing.
        assertTrue(bare.equals(new RobotProgramObjectModel()));
        bare.init();
    }

    @Test
    public void referencesResolveAfterAllObjectsExist() throws Exception {
        // The group refers to 'led', which is declared after it, so references have to be resolved
        // only once every object exists. A group's objects entry may be a plain id string, and
        // actionRef names another object by id.
        RobotProgram program = load("{'_class': 'ActionGroup', 'id': 'group', 'objects': ['led']},"
                + "{'_class': 'ActionTrigger', 'id': 'trigger', 'actionRef': 'group'}, {'_class': 'DefaultLEDAction', 'id': 'led'}");
        assertSame(program.getGlobal("led"), ((ActionGroup) program.getGlobal("group")).getActions().get(0));
        assertSame(program.getGlobal("group"), ReflectionHelpers.getField(program.getGlobal("trigger"), "action"));
        // An id that no object declares fails the load, both as a group member and as an
        // actionRef.
        assertFails("{'_class': 'ActionGroup', 'objects': ['missing']}");
        assertFails("{'_class': 'ActionTrigger', 'actionRef': 'missing'}");
    }

    @Test
    public void parentValuesAndNumberKindsPickTheSetter() throws Exception {
        // '@parent_duration' makes the inner action take its enclosing group's duration of 1.5.
        // The fractional number ends up as 1500, while the integer 2 on 'ms' is stored unchanged
        // as 2.
        RobotProgram program = load("{'_class': 'ActionGroup', 'duration': 1.5, 'objects': [{'_class': 'DefaultLEDAction', 'id': 'led', 'duration': '@parent_duration'}]},"
                + "{'_class': 'DefaultLEDAction', 'id': 'ms', 'duration': 2}");
        assertEquals(1500L, (long) ReflectionHelpers.getField(program.getGlobal("led"), "duration"));
        assertEquals(2L, (long) ReflectionHelpers.getField(program.getGlobal("ms"), "duration"));
        // A top-level object has no parent to read from, so the reference must fail.
        assertFails("{'_class': 'DefaultLEDAction', 'duration': '@parent_duration'}");
    }

    @Test
    public void colorsAreParsed() throws Exception {
        // '#ff8001' splits into red ff, green 80 and blue 01. The getters return signed bytes, so
        // ff reads as -1 and 80 as (byte) 0x80, which is -128.
        BleLEDColor color = (BleLEDColor) ((DefaultLEDAction) load("{'_class': 'DefaultLEDAction', 'id': 'led', 'color': '#ff8001'}").getGlobal("led")).getColor();
        assertEquals((byte) 0x80, color.getGreen());
        assertEquals(-1, color.getRed());
        assertEquals(1, color.getBlue());
        // A color without the leading '#', or written in the three-digit short form, is rejected.
        assertFails("{'_class': 'DefaultLEDAction', 'color': 'ff8001'}");
        assertFails("{'_class': 'DefaultLEDAction', 'color': '#fff'}");
    }

    @Test
    public void badProgramsFailWithRobotProgramException() throws Exception {
        // Each of these fails as RobotProgramException and no other exception type: an unknown
        // class, an unknown property, the same id on two objects, an unknown signaler class, and
        // JSON missing its closing brace.
        assertFails("{'_class': 'NoSuchClass'}");
        assertFails("{'_class': 'DefaultLEDAction', 'noSuchProperty': 1}");
        assertFails("{'_class': 'DefaultLEDAction', 'id': 'x'}, {'_class': 'DefaultAction', 'id': 'x'}");
        assertFails("{'_class': 'ActionTrigger', 'signalerClass': 'NoSuchSignaler'}");
        assertFails("{'_class': 'DefaultLEDAction'");
        RobotProgram program = new RobotProgram();
        try {
            // A null program text fails, yet the robot manager passed in is still kept.
            program.init(null, robot, null);
            fail();
        } catch (RobotProgramException expected) {
            assertSame(robot, program.getRobotManager());
        }
        try {
            // execute() on a program that never loaded also fails.
            program.execute();
            fail();
        } catch (RobotProgramException expected) {
        }
    }

    // Helpers

    private GameManager play(String gameName) {
        // Only the game name matters here; the instruction list is empty and the remaining fields
        // are null.
        Game game = new Game("1", gameName, new ArrayList<Instruction>(), null, null);
        SoundPlayer sound = new SoundPlayer(RuntimeEnvironment.getApplication());
        GameManager manager = new DefaultGameManager(game, null, robot, sound, resources);
        manager.addExecutionCoordinatorListener(new ExecutionCoordinator.ExecutionCoordinatorListener() {
            // Only interface state, timer, joystick and trigger start and stop are recorded;
            // distance and counter updates are ignored.
            public void executorInterfaceChanged(ExecutionCoordinator.ExecutorInterfaceState state) { events.add("state " + state); }
            public void executorUpdatedDistance(float distance) { }
            public void executorUpdatedCounter(int counter) { }
            public void executorUpdatedTimer(int time) { events.add("timer " + time); }
            public void executorJoystickChanged(boolean enabled, float throttle) { events.add("joystick " + enabled); }
            public void executorStartExecutingTrigger(Trigger trigger) { events.add("start " + trigger.getName()); }
            public void executorStopExecutingTrigger(Trigger trigger) { events.add("stop " + trigger.getName()); }
        });
        // The listener is added before startGame so that events raised while the game starts are
        // recorded too.
        manager.startGame();
        return manager;
    }

    /** ButtonSignaler drops presses within 40 ms of its creation or the last press. */
    private static void press(GameManager game, int index) throws InterruptedException {
        // Sleeping 50 ms before every press clears that 40 ms window with 10 ms to spare. This
        // applies to the first press after play() as well as to each later one.
        Thread.sleep(50);
        game.fireButtonAtIndex(index);
    }

    private Signaler signaler(Class type) {
        // The first registered listener of the given type is used. If none is registered the test
        // fails rather than returning null.
        for (Object listener : robotListeners) {
            if (type.isInstance(listener)) return (Signaler) listener;
        }
        throw new AssertionError("no " + type.getSimpleName() + " registered with the robot");
    }

    private void await(String... expected) throws InterruptedException {
        // Polls every 10 ms, up to 300 times (about 3 s), until all the expected strings have
        // appeared in any order.
        for (int i = 0; i < 300 && !events.containsAll(List.of(expected)); i++) {
            Thread.sleep(10);
        }
        // On failure the message lists every event recorded so far.
        assertTrue(events.toString(), events.containsAll(List.of(expected)));
    }

    private RobotProgram load(String objects) throws RobotProgramException {
        RobotProgram program = new RobotProgram();
        // The scheduler double answers every call with zero(), so loading a program never
        // schedules anything.
        ActionScheduler scheduler = proxy(ActionScheduler.class, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return zero(method.getReturnType());
            }
        });
        // Single quotes become double quotes, so "{'_class': 'X'}" is loaded as {"objects":
        // [{"_class": "X"}]}. A program written this way therefore cannot contain an apostrophe in
        // a string.
        program.init(("{'objects': [" + objects + "]}").replace('\'', '"'), robot, scheduler);
        return program;
    }

    private void assertFails(String objects) {
        try {
            load(objects);
            // A load that succeeds fails the test, naming the input.
            fail("loaded " + objects);
        } catch (RobotProgramException expected) {
        }
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // The proxy implements exactly the one requested interface.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, handler));
    }

    private static Object zero(Class type) {
        // A fresh one-element array of a primitive type holds that type's default, which Array.get
        // boxes: int.class gives Integer 0 and boolean.class gives false. void and reference types
        // give null.
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
