/*
 * Every track call builds one info-level log line, "event: value [screen=…, robot=…, firmware=…]",
 * from the values stored at that moment. setScreenName both stores the name and logs a screen
 * event. Robot id and firmware are only stored, so they show up on later events and print as null
 * until set.
 */
package com.sybevan.kamigamiapp.utils.tracking;

import android.content.Context;

import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

/**
 * The app's usage tracker, one per process. It keeps the current screen name, robot id and robot
 * firmware and records each event, together with them, through LoggerProvider. No analytics
 * service is reached.
 */
public class Tracking {

    private static final String TAG = "Tracking";

    private static Tracking defaultTracker;

    private String screenName;
    private String robotId;
    private String robotFirmware;

    private Tracking() {
    }

    /**
     * The context is unused; synchronizing on the class means the first caller creates the one
     * instance and every later caller gets it back.
     */
    public static synchronized Tracking getDefaultTracker(Context context) {
        if (defaultTracker == null) {
            defaultTracker = new Tracking();
        }
        return defaultTracker;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
        track("screen", screenName);
    }

    public synchronized void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public synchronized void setRobotFirmware(String robotFirmware) {
        this.robotFirmware = robotFirmware;
    }

    public void trackRobotInitialization(String uuid) {
        track("robot initialization", uuid);
    }

    public void trackTotalDrivingTime(long seconds) {
        track("total driving time", String.valueOf(seconds));
    }

    public void trackRobotReset(String uuid) {
        track("robot reset", uuid);
    }

    /**
     * For example ("race", 30) logs "driving time: race 30 [screen=…, robot=…, firmware=…]".
     */
    public void trackDrivingTime(String game, int seconds) {
        track("driving time", game + " " + seconds);
    }

    public void trackGamePlayed(String game) {
        track("game played", game);
    }

    public void trackRuntime(String game, int seconds) {
        track("runtime", game + " " + seconds);
    }

    /**
     * Synchronized on the instance like the setters, so one line never mixes fields with a set
     * that is still in progress.
     */
    private synchronized void track(String event, String value) {
        LoggerProvider.getInstance().logNiceToKnow(TAG, event + ": " + value
                + " [screen=" + screenName + ", robot=" + robotId + ", firmware=" + robotFirmware + "]");
    }
}
