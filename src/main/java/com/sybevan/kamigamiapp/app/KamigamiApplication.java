/*
 * Builds the app's long-lived services once, when the process starts, and exposes them through a
 * static instance so code without a Context can reach them. onCreate runs in a fixed order:
 * publish the instance, configure preferences, register the Parse subclasses and start Parse with
 * its local store, fetch the Bluetooth adapter, then construct the managers that depend on it and
 * on each other. The robot manager is created later, per robot. The current game is stored only
 * when a caller sets it.
 */
package com.sybevan.kamigamiapp.app;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.parse.Parse;
import com.parse.ParseObject;
import com.pixplicity.easyprefs.library.Prefs;
import com.sybevan.kamigamiapp.BuildConfig;
import com.sybevan.kamigamiapp.bluetooth.BleRobotControllerManager;
import com.sybevan.kamigamiapp.managers.firmware.DefaultFirmwareManager;
import com.sybevan.kamigamiapp.managers.firmware.FirmwareManager;
import com.sybevan.kamigamiapp.managers.game.GameManager;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.network.NetworkManager;
import com.sybevan.kamigamiapp.managers.resource.DefaultResourceManager;
import com.sybevan.kamigamiapp.managers.resource.ResourceManager;
import com.sybevan.kamigamiapp.managers.robot.BleRobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robotdata.DefaultRobotDataManager;
import com.sybevan.kamigamiapp.managers.robotsearch.BleRobotSearchManager;
import com.sybevan.kamigamiapp.managers.robotsearch.RobotSearchManager;
import com.sybevan.kamigamiapp.managers.sound.SoundPlayer;
import com.sybevan.kamigamiapp.models.Data;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.parse.FirmwareImpl;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * The application: creates and holds the app's managers, the shared settings and the game being
 * played. Set up in onCreate, before any screen.
 */
public class KamigamiApplication extends Application {

    /**
     * The app only queries and pins Parse objects locally; this address on this machine is never
     * contacted by those calls.
     */
    private static final String PARSE_SERVER = "http://localhost/parse/";

    /**
     * Null until onCreate runs, so getApp returns null before that point.
     */
    private static KamigamiApplication app;

    private BluetoothAdapter bluetoothAdapter;
    private SharedPreferences sharedSettings;
    private ResourceManager resourceManager;
    private SoundPlayer soundPlayer;
    private FirmwareManager firmwareManager;
    private RobotSearchManager robotSearchManager;
    private NetworkManager networkManager;
    private RobotManager robotManager;
    /**
     * Only setCurrentGameManager changes it; nothing in this class resets it when a game ends.
     */
    private GameManager currentGameManager;

    public static KamigamiApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getApp already returns this instance while the objects
        // below are being built.
        app = this;

        // Configures the Prefs library's static store, backed by the default shared preferences.
        // sharedSettings on the next line reads that same default file.
        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        sharedSettings = PreferenceManager.getDefaultSharedPreferences(this);

        // Both subclasses are registered before Parse.initialize, the order Parse expects for
        // typed ParseObject subclasses.
        ParseObject.registerSubclass(RobotModelImpl.class);
        ParseObject.registerSubclass(FirmwareImpl.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(BuildConfig.PARSE_APPLICATION_ID)
                .clientKey(BuildConfig.PARSE_CLIENT_KEY)
                .server(PARSE_SERVER)
                .enableLocalDataStore()
                .build());

        // The adapter is kept for the search manager below and for every robot manager built
        // later.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        resourceManager = new DefaultResourceManager(this);
        // soundResources yields one raw id per SoundAction in declaration order, so each action's
        // ordinal indexes its sound.
        soundPlayer = new SoundPlayer(this, soundResources());
        firmwareManager = new DefaultFirmwareManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // DfuService's foreground notification is posted on the DFU library's channel.
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        robotSearchManager = new BleRobotSearchManager(this, bluetoothAdapter);
        networkManager = new NetworkManager(this);

        // Runs last because it takes the resource manager, which must already exist.
        Data.initialize(this, resourceManager);
    }

    /**
     * The raw sounds of every ActionScheduler.SoundAction, in its order.
     */
    private static int[] soundResources() {
        ActionScheduler.SoundAction[] actions = ActionScheduler.SoundAction.values();
        int[] sounds = new int[actions.length];
        for (int i = 0; i < actions.length; i++) {
            // For example, with three actions, sounds has length 3 and sounds[1] holds the second
            // action's getSoundResource.
            sounds[i] = actions[i].getSoundResource();
        }
        return sounds;
    }

    /**
     * Replaces the robot manager with a new one for the given robot; read getRobotManager after
     * this call.
     */
    public void initializeRobotManagersWithRobot(Robot robot) {
        // Each call replaces the previous robot manager with one holding a fresh data manager and
        // controller for this robot. Until the first call, getRobotManager returns null.
        robotManager = new BleRobotManager(bluetoothAdapter, new DefaultRobotDataManager(),
                new BleRobotControllerManager(this), robot);
    }

    public RobotManager getRobotManager() {
        return robotManager;
    }

    public SharedPreferences getSharedSettings() {
        return sharedSettings;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundPlayer getSoundPlayer() {
        return soundPlayer;
    }

    public FirmwareManager getFirmwareManager() {
        return firmwareManager;
    }

    public RobotSearchManager getRobotSearchManager() {
        return robotSearchManager;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    /**
     * The game being played, kept here so it survives the game screen's recreation; null when
     * none is.
     */
    public GameManager getCurrentGameManager() {
        return currentGameManager;
    }

    public void setCurrentGameManager(GameManager currentGameManager) {
        this.currentGameManager = currentGameManager;
    }
}
