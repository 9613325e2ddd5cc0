package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.standin.StandInRobot;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Reaches a game as a user does: a stand-in robot known to the local datastore, home, tap the
 * robot, its details screen, tap a game button, the game screen HomeActivity starts.
 */
final class GameScreens {
    final StandInRobot robot;
    final ActivityController<HomeActivity> home;
    ActivityController<GameActivity> game;

    /** Home, then the details screen of the robot, which has walked 10 ft in 2 minutes so far. */
    GameScreens() {
        // Saves the robot's model before HomeActivity starts, so its details screen shows these
        // figures from the start.
        saveModel("Rosie", "icon-goki", 10, 120);
        robot = robot(SAVED_UUID);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        tapRobot(home.get());
        // The details screen loads after the tap. Its drive button is the first sign that the game
        // buttons exist.
        idleUntil(() -> home.get().findViewById(R.id.robot_details_drive_button) != null);
    }

    /** Taps a game button of the details screen and opens the game screen it starts over it. */
    GameActivity play(int gameButton) {
        home.get().findViewById(gameButton).performClick();
        // This is an array so that the lambda can hand the started intent out.
        Intent[] started = new Intent[1];
        // Skips the Bluetooth prompt a scan reset may start meanwhile.
        idleUntil(() -> (started[0] = shadowOf(home.get()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        // Home is paused and stopped before the game screen is set up over it, as when a game
        // covers it. leave() restarts and resumes home in the reverse order.
        home.pause().stop();
        game = Robolectric.buildActivity(GameActivity.class, started[0]).setup();
        idle();
        return game.get();
    }

    /** Back from the game screen to the details screen. */
    void leave() {
        game.get().onBackPressed();
        // Destroys the game so that its threads no longer reach a screen before home resumes.
        game.pause().stop().destroy();
        home.restart().resume();
        idle();
    }

    /** Idles the main looper until the condition holds, for up to 20 s: background tasks and timers run on real time. */
    static void idleUntil(Condition condition) {
        waitFor(20, 10, 10, condition);
    }
}
