/*
 * Builds one robot game, chosen by the game's name, and then runs it through an
 * ExecutionCoordinator. The constructor creates an action scheduler and loads a shared class
 * dictionary once. It then calls one generator, which either wires actions, triggers and signalers
 * together by hand or wraps a program parsed from a JSON asset. After that, most public methods
 * delegate to the chosen coordinator. The play count is kept here instead, cached in a field and
 * stored in shared settings under a key per game.
 */
package com.sybevan.kamigamiapp.managers.game;

import android.content.SharedPreferences;

import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.action.ActionGroup;
import com.sybevan.kamigamiapp.managers.game.action.DefaultAction;
import com.sybevan.kamigamiapp.managers.game.action.DefaultInfraredAction;
import com.sybevan.kamigamiapp.managers.game.action.DefaultLEDAction;
import com.sybevan.kamigamiapp.managers.game.action.DefaultMotorAction;
import com.sybevan.kamigamiapp.managers.game.action.DefaultSoundAction;
import com.sybevan.kamigamiapp.managers.game.action.DefaultTimedAction;
import com.sybevan.kamigamiapp.managers.game.action.TimedAction;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.scheduler.DefaultActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.ButtonSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.DefaultSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.InfraredSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.JoystickSignaler;
import com.sybevan.kamigamiapp.managers.game.signaler.LuxSignaler;
import com.sybevan.kamigamiapp.managers.game.trigger.ActionTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.ButtonActionTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.CounterTrigger;
import com.sybevan.kamigamiapp.managers.game.trigger.Trigger;
import com.sybevan.kamigamiapp.managers.programming.RobotProgram;
import com.sybevan.kamigamiapp.managers.programming.RobotProgramException;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.models.BleInfrared;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.BleLUX;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.sound.SoundPlayer;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultGameManager implements GameManager {

    private static final String TAG = "DefaultGameManager";

    private final Game game;
    private final ActionScheduler actionScheduler;
    private final RobotManager robotManager;
    /**
     * Process-wide guard: the class dictionary is read at most once across all instances. The flag
     * is set after the first attempt whatever its outcome.
     */
    private static boolean _classDictionaryLoaded = false;
    /**
     * Programs parsed from JSON assets. Each is built on first use by its generator and reused by
     * later calls on the same instance.
     */
    private RobotProgram _samplerRobotProgram = null;
    private RobotProgram _driveRobotProgram = null;
    private RobotProgram _sumoRobotProgram = null;
    private RobotProgram _infiniteRunRobotProgram = null;
    private RobotProgram _tableRunRobotProgram = null;
    private RobotProgram _racerRobotProgram = null;
    private RobotProgram _speedRobotProgram = null;

    /**
     * Format key for the stored play count; %s takes the game id, so id 7 gives
     * numberOfTimesPlayed_7.
     */
    private static final String SETTING_numberOfTimesPlayed      = "numberOfTimesPlayed_%s";
    /**
     * Copy of the stored count. It is read once in the constructor and then both updated and
     * written back by incrementPlayCount.
     */
    private int numberOfTimesPlayed;

    private ResourceManager resourceManager;
    /**
     * Set exactly once in the constructor, since every branch below assigns it, and every
     * delegating method relies on it.
     */
    private ExecutionCoordinator coordinator;

    public DefaultGameManager(Game game,
                              Robot robot,
                              RobotManager robotManager,
                              SoundPlayer soundPlayer,
                              ResourceManager resourceManager) {
        this.game = game;
        this.resourceManager = resourceManager;
        this.robotManager = robotManager;
        // The scheduler is created before any generator runs, because every generator hands it to
        // actions, triggers or RobotProgram.init.
        this.actionScheduler = new DefaultActionScheduler(this.robotManager, soundPlayer);
        // Loaded before the generator is chosen, so the dictionary is already registered whenever
        // a JSON program is initialised below.
        DefaultGameManager.loadClassDictionary("programming/programming_class.json");

        String gameName = this.game.getName();

        // Names are compared ignoring case and the first match wins. A name matching none of the
        // eight resource names falls through to the drive program.
        if (this.resourceManager.getSumoGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateSumoCoordinator(robot);
        } else if (this.resourceManager.getFreezeGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateFreezeTag(robot);
        } else if (this.resourceManager.getSamplerGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateSamplerPack(robot);
        } else if (this.resourceManager.getAfraidGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateAfraidDark(robot);
        } else if (this.resourceManager.getInfiniteRunGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateInfiniteRunCoordinator(robot);
        } else if (this.resourceManager.getTableRunGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateTableRunCoordinator(robot);
        } else if (this.resourceManager.getRacerGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateRacerCoordinator(robot);
        } else if (this.resourceManager.getSpeedGameName().equalsIgnoreCase(gameName)) {
            this.coordinator = this.generateSpeedCoordinator(robot);
        }
        else {
            this.coordinator = this.generateDriveCoordinator(robot);
        }

        // Reads the saved count for this game id, defaulting to 0 when nothing has been stored
        // yet.
        this.numberOfTimesPlayed = KamigamiApplication.getApp().getSharedSettings().getInt(String.format(SETTING_numberOfTimesPlayed, game.getId()), 0);
    }

    /**
     * Builds the dark-panic game by hand. A lux signaler fed by the robot manager forwards
     * readings to an exclusive trigger that runs red eyes, a sequence of motor moves and then
     * restores the blue eyes. A second trigger named Always runs the blue-eye action alone.
     */
    private ExecutionCoordinator generateAfraidDark(Robot robot) {
        ExecutionCoordinator coordinator = new DefaultExecutionCoordinator(this.game.getName(), this.robotManager, this.actionScheduler);

        coordinator.setSummary("Turn out the lights and your robot will panic!");

        DefaultLEDAction LEDAction = new DefaultLEDAction(BleLEDColor.blueLEDColor());
        LEDAction.setDuration(0);
        LEDAction.setName("");
        // Performed at once during setup, so the eyes are blue before the game starts. The same
        // instance is reused as the last step of the dark routine and by the Always trigger.
        this.actionScheduler.performAction(LEDAction, null);

        DefaultLEDAction redLight = new DefaultLEDAction(BleLEDColor.redLEDColor());
        redLight.setDuration(0);
        redLight.setName("Set eyes red.");

        DefaultMotorAction moveAction = new DefaultMotorAction(0.75f, -1000);
        moveAction.setDuration(250);
        moveAction.setEndDelay(10);
        moveAction.setName("Turn left 30˚.");

        DefaultMotorAction moveAction2 = new DefaultMotorAction(0.75f, 1000);
        moveAction2.setDuration(400);
        moveAction2.setEndDelay(10);
        moveAction2.setName("Turn left 60˚.");

        DefaultMotorAction moveAction3 = new DefaultMotorAction(0.6f, 0);
        moveAction3.setDuration(500);
        moveAction3.setName("Run at 60% power for 0.5 seconds.");

        // moveAction appears twice, so the same instance runs again after moveAction2, and the
        // robot then runs. The group ends with the blue LED action, which restores the eyes.
        ActionTrigger trigger = new ActionTrigger(new ActionGroup(new Action[]{redLight, moveAction, moveAction2, moveAction, moveAction3, LEDAction}), this.actionScheduler);
        this.actionScheduler.addListener(trigger);
        trigger.setTriggerComparison(Trigger.TriggerComparison.LessThanOrEqual);
        // Math.round(204.6f) is 205, so readings are compared against 205 using LessThanOrEqual.
        trigger.setValue(new BleLUX((short) Math.round(204.6f)));
        trigger.setName("Environment is dark");
        trigger.setExclusive(true);
        coordinator.addTrigger(trigger);

        LuxSignaler signaler = new LuxSignaler();
        // Registering with the robot manager is what gets robot readings into the signaler, which
        // then passes them on to the trigger added below.
        this.robotManager.addRobotListener(signaler);
        signaler.addListener(trigger);

        coordinator.addSignaler(signaler);

        //Default case:
        ActionTrigger alwaysTrigger = new ActionTrigger(LEDAction, this.actionScheduler);
        // Unlike the dark trigger, this one gets no comparison, value or exclusive flag.
        alwaysTrigger.setName("Always");
        this.actionScheduler.addListener(alwaysTrigger);
        coordinator.addTrigger(alwaysTrigger);

        return coordinator;
    }

    /**
     * Wraps the program in programming/dance.json, parsed on the first call and logged with its
     * load time in milliseconds. If init throws, the exception is printed and the program object
     * is still cached and wrapped.
     */
    private ExecutionCoordinator generateSamplerPack(Robot robot) {
        if (this._samplerRobotProgram == null) {
            long fileLoadStart = System.currentTimeMillis();
            this._samplerRobotProgram = new RobotProgram();
            String programJSON = DefaultGameManager.loadFile("programming/dance.json");
            try {
                this._samplerRobotProgram.init(programJSON, this.robotManager, this.actionScheduler);
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }

            long fileLoadEnd = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for sampler: " + (fileLoadEnd - fileLoadStart));
        }
        return new RobotProgramExecutionCoordinator(this._samplerRobotProgram, actionScheduler);
    }

    /**
     * Builds freeze tag by hand. A hit at the back runs red eyes, a 5000 ms disable, a resume and
     * a counter increment. When that trigger completes, the counter is pushed through
     * counterSignaler: values 1 or 2 run the blue-eye recovery group, while 3 plays the game-over
     * sound and moves the interface to STOPPED. The Freeze button sends an infrared code, plays a
     * laser sound and blinks the eyes white.
     */
    private ExecutionCoordinator generateFreezeTag(Robot robot) {
        ExecutionCoordinator coordinator = new DefaultExecutionCoordinator(game.getName(), this.robotManager, this.actionScheduler);

        coordinator.setSummary("Tap the button to fire your freeze ray at other robots. If you get hit in the rear, you're frozen for 5 seconds. If you get hit three times, you're out!");

        DefaultLEDAction LEDAction = new DefaultLEDAction(BleLEDColor.blueLEDColor());
        LEDAction.setName("Set eyes blue.");
        this.actionScheduler.performAction(LEDAction, null);

        DefaultSoundAction soundAction = new DefaultSoundAction(ActionScheduler.SoundAction.TROMBONE);
        soundAction.setName("Game over.");
        // The longest possible duration is set here. The onPerform below plays the sound itself
        // rather than leaving that to the scheduler.
        soundAction.setDuration(Long.MAX_VALUE);
        soundAction.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                actionScheduler.playSound(soundAction.getSound());
                // soundAction and coordinator are locals captured by anonymous classes, so Java
                // requires them to stay effectively final.
                coordinator.changeInterfaceState(ExecutionCoordinator.ExecutorInterfaceState.STOPPED);
            }
        });

        CounterTrigger counterTrigger = new CounterTrigger(soundAction, this.actionScheduler);
        this.actionScheduler.addListener(counterTrigger);
        counterTrigger.setExclusive(true);
        counterTrigger.setTriggerComparison(Trigger.TriggerComparison.Equal);
        // Fires only when the signalled counter equals exactly 3.
        counterTrigger.setValue(3);
        counterTrigger.setName("Score = 3");
        coordinator.addTrigger(counterTrigger);

        DefaultTimedAction aliveAction = new DefaultTimedAction();
        aliveAction.setName("Enable joystick");
        aliveAction.setDuration(3000);
        aliveAction.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // The interface goes to PAUSED_MOVING as this performs, and after its 3000 ms the
                // resume action that follows switches it back to RESUMED.
                coordinator.changeInterfaceState(ExecutionCoordinator.ExecutorInterfaceState.PAUSED_MOVING);
            }
        });

        TimedAction resumeAction = new DefaultTimedAction();
        resumeAction.setName("Delay for 3 sec.");
        resumeAction.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                coordinator.changeInterfaceState(ExecutionCoordinator.ExecutorInterfaceState.RESUMED);
            }
        });

        // Runs on counter values 1 and 2: blue eyes, then aliveAction for 3000 ms, then the resume
        // step.
        CounterTrigger lowScoreTrigger = new CounterTrigger(new ActionGroup(new Action[]{LEDAction, aliveAction, resumeAction}), this.actionScheduler);
        this.actionScheduler.addListener(lowScoreTrigger);
        lowScoreTrigger.setExclusive(true);
        lowScoreTrigger.setTriggerComparison(Trigger.TriggerComparison.WithinSet);

        List<Integer> setValues = new ArrayList<>();
        setValues.add(1);
        setValues.add(2);

        // WithinSet matches against this list rather than a single value. Counts 1 and 2 therefore
        // select this trigger, while 3 goes to counterTrigger.
        lowScoreTrigger.setValues(setValues);
        lowScoreTrigger.setName("Score < 3");
        coordinator.addTrigger(lowScoreTrigger);

        // Not registered with the robot manager; its only input is the completion callback of
        // backInfraredTrigger.
        DefaultSignaler counterSignaler = new DefaultSignaler();
        counterSignaler.addListener(lowScoreTrigger);
        counterSignaler.addListener(counterTrigger);

        coordinator.addSignaler(counterSignaler);

        DefaultLEDAction redAction = new DefaultLEDAction(BleLEDColor.redLEDColor());
        redAction.setDuration(50);
        redAction.setName("Set eyes red.");

        DefaultTimedAction disableAction = new DefaultTimedAction();
        disableAction.setDuration(5000);
        disableAction.setName("Disable for 5 sec.");
        disableAction.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                actionScheduler.playSound(ActionScheduler.SoundAction.BUZZ);
                // The motors are stopped directly inside onPerform, at the moment the disabled
                // state begins, by a separate action performed through the scheduler.
                coordinator.changeInterfaceState(ExecutionCoordinator.ExecutorInterfaceState.PAUSED_DISABLED);

                DefaultMotorAction stopAction = new DefaultMotorAction(0.0f, 0);
                stopAction.setDuration(0);
                stopAction.setName("Stop motors.");
                actionScheduler.performAction(stopAction, null);
            }
        });

        DefaultAction afterDisableAction = new DefaultAction();
        afterDisableAction.setName("");
        afterDisableAction.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                coordinator.changeInterfaceState(ExecutionCoordinator.ExecutorInterfaceState.RESUMED);
            }
        });

        DefaultAction incrementScore = new DefaultAction();
        incrementScore.setName("Increment counter");
        incrementScore.setActionPerform(new Action.ActionPerform() {
            @Override
            public void onPerform(ActionScheduler actionScheduler, Action action) {
                // Adds one to the coordinator's counter. Starting from 0, the third hit makes it
                // 3, which counterTrigger matches.
                coordinator.updateCounter(coordinator.getCounter() + 1);
            }
        });

        // incrementScore comes last, after the 5000 ms disable and the resume. The completion
        // callback then reads the counter only once it has been incremented.
        ActionTrigger backInfraredTrigger = new ActionTrigger(new ActionGroup(new Action[]{redAction, disableAction, afterDisableAction, incrementScore}), this.actionScheduler);
        this.actionScheduler.addListener(backInfraredTrigger);
        // Matched with Equal against a hit reported at the BACK position.
        backInfraredTrigger.setValue(new BleInfrared(Infrared.Position.BACK.getCode(), -1, -1));
        backInfraredTrigger.setTriggerComparison(Trigger.TriggerComparison.Equal);
        backInfraredTrigger.setName("Robot gets hit from behind");
        backInfraredTrigger.setTriggerComplete(new Trigger.TriggerComplete() {
            @Override
            public void onComplete(Trigger trigger) {
                // Runs after the whole hit group has finished, so the score triggers receive the
                // incremented count, for example 2 after the second hit.
                counterSignaler.triggerValue(coordinator.getCounter());
            }
        });
        backInfraredTrigger.setExclusive(true);
        coordinator.addTrigger(backInfraredTrigger);
        coordinator.addJoystickTrigger(backInfraredTrigger);

        InfraredSignaler signaler = new InfraredSignaler();
        this.robotManager.addRobotListener(signaler);
        signaler.addListener(backInfraredTrigger);

        coordinator.addSignaler(signaler);

        DefaultLEDAction eyeAction = new DefaultLEDAction(BleLEDColor.whiteColor());
        eyeAction.setDuration(50);
        eyeAction.setName("Set eyes white.");

        DefaultInfraredAction infraredAction = new DefaultInfraredAction(2);
        infraredAction.setName("Send PEW-PEW");

        DefaultSoundAction laserAction = new DefaultSoundAction(ActionScheduler.SoundAction.LASER);
        laserAction.setName("Play laser sound");

        DefaultLEDAction turnOffLedAction = new DefaultLEDAction(new BleLEDColor((byte) 0, (byte) 0, (byte) 0));
        turnOffLedAction.setDuration(50);

        // Both LED instances are reused, giving the order white, off, white, off, each with a 50
        // ms duration.
        ActionGroup eyeGroup = new ActionGroup(new Action[]{eyeAction, turnOffLedAction, eyeAction, turnOffLedAction});
        eyeGroup.setName("Blink eyes white.");

        // After the infrared send, the laser sound and the blink, the group ends with the blue LED
        // action so the eyes return to blue.
        ButtonActionTrigger buttonTrigger = new ButtonActionTrigger("Freeze", 0, 0, new ActionGroup(new Action[]{infraredAction, laserAction, eyeGroup, LEDAction}), this.actionScheduler);
        this.actionScheduler.addListener(buttonTrigger);
        // The coordinator is registered for this trigger's status changes, in addition to holding
        // it as a trigger.
        buttonTrigger.addTriggerStatusListener(coordinator);
        buttonTrigger.setExclusive(true);
        coordinator.addTrigger(buttonTrigger);

        ButtonSignaler buttonSignaler = new ButtonSignaler();
        buttonSignaler.addListener(buttonTrigger);
        // fireButtonAtIndex maps button 2 to index 0 for this game before signalling through this
        // signaler.
        coordinator.addButtonSignaler(buttonSignaler);

        return coordinator;
    }

    /**
     * Default generator, also used for any unmatched game name, wrapping programming/drive.json.
     * The start time is taken before the cache check, but the load time is logged only when
     * parsing actually happens.
     */
    private ExecutionCoordinator generateDriveCoordinator(Robot robot) {
        long fileLoadStart = System.currentTimeMillis();

        if (this._driveRobotProgram == null) {
            this._driveRobotProgram = new RobotProgram();
            String programJSON = DefaultGameManager.loadFile("programming/drive.json");
            try {
                this._driveRobotProgram.init(programJSON, this.robotManager, this.actionScheduler);
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }

            long fileLoadEnd = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for drive: " + (fileLoadEnd - fileLoadStart));
        }

        return new RobotProgramExecutionCoordinator(this._driveRobotProgram, this.actionScheduler);
    }

    /**
     * Same lazy pattern for programming/sumo.json: it is parsed once per instance, and an init
     * exception is printed rather than thrown.
     */
    private ExecutionCoordinator generateSumoCoordinator(Robot robot) {
        if (this._sumoRobotProgram == null) {
            long fileLoadStart = System.currentTimeMillis();

            this._sumoRobotProgram = new RobotProgram();
            String programJSON = DefaultGameManager.loadFile("programming/sumo.json");
            try {
                this._sumoRobotProgram.init(programJSON, this.robotManager, this.actionScheduler);
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }

            long fileLoadEnd = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for sumo: " + (fileLoadEnd - fileLoadStart));
        }

        return new RobotProgramExecutionCoordinator(this._sumoRobotProgram, this.actionScheduler);
    }

    /**
     * Same lazy pattern for programming/infinite.json. Button presses for this game are remapped
     * in fireButtonAtIndex.
     */
    private ExecutionCoordinator generateInfiniteRunCoordinator(Robot robot) {
        if (this._infiniteRunRobotProgram == null) {
            long fileLoadStart = System.currentTimeMillis();

            this._infiniteRunRobotProgram = new RobotProgram();
            String programJSON = DefaultGameManager.loadFile("programming/infinite.json");

            try {
                this._infiniteRunRobotProgram.init(programJSON, this.robotManager, this.actionScheduler);
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }

            long fileLoadEnd = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for infinite run: " + (fileLoadEnd - fileLoadStart));
        }

        return new RobotProgramExecutionCoordinator(this._infiniteRunRobotProgram, this.actionScheduler);
    }

    /**
     * Same lazy pattern for programming/table.json.
     */
    private ExecutionCoordinator generateTableRunCoordinator(Robot robot) {
        if (this._tableRunRobotProgram == null) {
            long fileLoadStart = System.currentTimeMillis();

            this._tableRunRobotProgram = new RobotProgram();
            String programJSON = DefaultGameManager.loadFile("programming/table.json");

            try {
                this._tableRunRobotProgram.init(programJSON, this.robotManager, this.actionScheduler);
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }

            long fileLoadEnd = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for table run: " + (fileLoadEnd - fileLoadStart));
        }

        return new RobotProgramExecutionCoordinator(this._tableRunRobotProgram, this.actionScheduler);
    }

    /**
     * Same lazy pattern for programming/racer.json.
     */
    private ExecutionCoordinator generateRacerCoordinator(Robot robot) {
        if (this._racerRobotProgram == null) {
            long fileLoadStart = System.currentTimeMillis();

            this._racerRobotProgram = new RobotProgram();
            String programJSON = DefaultGameManager.loadFile("programming/racer.json");

            try {
                this._racerRobotProgram.init(programJSON, this.robotManager, this.actionScheduler);
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }

            long fileLoadEnd = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for racer: " + (fileLoadEnd - fileLoadStart));
        }

        return new RobotProgramExecutionCoordinator(this._racerRobotProgram, this.actionScheduler);
    }

    /**
     * Same lazy pattern for programming/speed.json.
     */
    private ExecutionCoordinator generateSpeedCoordinator(Robot robot) {
        if (this._speedRobotProgram == null) {
            long fileLoadStart = System.currentTimeMillis();

            this._speedRobotProgram = new RobotProgram();
            String programJSON = DefaultGameManager.loadFile("programming/speed.json");

            try {
                this._speedRobotProgram.init(programJSON, this.robotManager, this.actionScheduler);
            } catch (RobotProgramException e) {
                e.printStackTrace();
            }

            long fileLoadEnd = System.currentTimeMillis();
            LoggerProvider.getInstance().logDebugging(TAG, "Load time for speed: " + (fileLoadEnd - fileLoadStart));
        }

        return new RobotProgramExecutionCoordinator(this._speedRobotProgram, this.actionScheduler);
    }

    /**
     * Parses the JSON asset into a raw Map with Jackson and registers it with RobotProgram under
     * the com.sybevan.kamigamiapp.managers prefix. Both IOException and ClassNotFoundException are
     * only printed.
     */
    private static void loadClassDictionary(String path) {
        if (!_classDictionaryLoaded) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                Map dictionaryJSON = mapper.readValue(DefaultGameManager.loadFile(path), Map.class);
                RobotProgram.initializeClassDictionary(dictionaryJSON, "com.sybevan.kamigamiapp.managers");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            _classDictionaryLoaded = true;
        }
    }

    /**
     * Reads a whole asset into a String using the platform default charset, with a buffer sized
     * from available(). Returns null on any IOException, so callers must handle a null result.
     * The asset stream is closed either way.
     */
    private static String loadFile(String path) {
        try (InputStream is = KamigamiApplication.getApp().getAssets().open(path)) {
            DataInputStream in = new DataInputStream(is);
            byte[] file = new byte[in.available()];
            // readFully throws EOFException, which is an IOException, if the stream ends before
            // the buffer is full; that leads to the null return below.
            in.readFully(file);
            return new String(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Increments the cached count and stores it under the same per-game key the constructor reads.
     * commit writes synchronously on the calling thread.
     */
    private void incrementPlayCount() {
        this.numberOfTimesPlayed++;

        SharedPreferences.Editor settings = KamigamiApplication.getApp().getSharedSettings().edit();
        settings.putInt(String.format(SETTING_numberOfTimesPlayed, this.game.getId()), this.numberOfTimesPlayed);
        settings.commit();
    }

    @Override
    public void fireButtonAtIndex(int index) {
        // These games only react to button 2, which maps to their single button trigger
        if (this.game.getName().equalsIgnoreCase(this.resourceManager.getFreezeGameName()) ||
                this.game.getName().equalsIgnoreCase(this.resourceManager.getInfiniteRunGameName())) {
            // Example: index 2 becomes 0 and is signalled, while any other index returns without
            // signalling.
            if (index == 2) {
                index = 0;
            } else {
                return;
            }
        }

        // When the coordinator has no button signaler, the press is dropped.
        ButtonSignaler signaler = this.coordinator.getButtonSignaler();
        if (signaler != null) {
            signaler.triggerValue(index);
        }
    }

    @Override
    public void fireJoystick(JoystickCoordinates coordinates, int throttle) {
        // Joystick input is dropped in the same way when the coordinator has no joystick signaler.
        JoystickSignaler signaler = this.coordinator.getJoystickSignaler();
        if (signaler != null) {
            signaler.receiveJoystickSignal(coordinates, throttle);
        }
    }

    /**
     * Listeners attach to the coordinator chosen in the constructor; this manager keeps no
     * listener list of its own.
     */
    @Override
    public void addExecutionCoordinatorListener(final ExecutionCoordinator.ExecutionCoordinatorListener listener) {
        this.coordinator.addExecutionListener(listener);
    }

    @Override
    public void removeExecutionCoordinatorListener(final ExecutionCoordinator.ExecutionCoordinatorListener listener) {
        this.coordinator.removeExecutionListener(listener);
    }

    /**
     * Distance, time, runtime, counter and interface state are read from the coordinator on each
     * call, with nothing cached here.
     */
    @Override
    public double getDrivingDistance() {
        return this.coordinator.getDrivingDistance();
    }

    @Override
    public int getDrivingTime() {
        return this.coordinator.getDrivingTime();
    }

    @Override
    public void startGame() {
        // The coordinator starts first, then the play count rises. Every call raises it, and
        // stopGame leaves it unchanged.
        this.coordinator.start();
        this.incrementPlayCount();
    }

    @Override
    public void stopGame() {
        this.coordinator.stop();
    }

    @Override
    public String getName() {
        return this.coordinator.getName();
    }

    @Override
    public int getRunTime() {
        return this.coordinator.getRuntime();
    }

    @Override
    public int getCounter() {
        return this.coordinator.getCounter();
    }

    @Override
    public ExecutionCoordinator.ExecutorInterfaceState getInterfaceState() {
        return this.coordinator.getInterfaceState();
    }

    @Override
    public int numberOfTimesPlayed() {
        // Includes every startGame call made on this instance, since incrementPlayCount updates
        // this field before storing it.
        return this.numberOfTimesPlayed;
    }

    @Override
    public Game getGame() {
        return this.game;
    }

}
