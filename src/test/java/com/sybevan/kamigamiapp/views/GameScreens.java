package com.sybevan.kamigamiapp.views;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.parse.ParseException;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.standin.StandInRobot;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Reaches a game as a user does: a stand-in robot known to the local datastore, home, tap the
 * robot, its details screen, tap a game button, the game screen HomeActivity starts.
 */
final class GameScreens {
    static final String UUID = "0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9";

    final StandInRobot robot = new StandInRobot("00:11:22:33:44:01", "KRB0001").setUuid(UUID);
    final ActivityController<HomeActivity> home;
    ActivityController<GameActivity> game;

    /** Home, then the details screen of the robot, which has walked 10 ft in 2 minutes so far. */
    GameScreens() throws ParseException {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(UUID);
        model.setName("Rosie");
        model.setDrivingDistance(10);
        model.setDrivingTime(120);
        model.pin();
        robot.advertise(adapter);

        home = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView list = (RecyclerView) home.get().findViewById(R.id.home_robots_list);
        idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        idleUntil(() -> home.get().findViewById(R.id.robot_details_drive_button) != null);
    }

    /** Taps a game button of the details screen and opens the game screen it starts over it. */
    GameActivity play(int gameButton) {
        home.get().findViewById(gameButton).performClick();
        Intent[] started = new Intent[1];
        // Skips the Bluetooth prompt a scan reset may start meanwhile.
        idleUntil(() -> (started[0] = shadowOf(home.get()).getNextStartedActivity()) != null
                && started[0].getComponent() != null);
        home.pause().stop();
        game = Robolectric.buildActivity(GameActivity.class, started[0]).setup();
        idle();
        return game.get();
    }

    /** Back from the game screen to the details screen. */
    void leave() {
        game.get().onBackPressed();
        game.pause().stop().destroy();
        home.restart().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: background tasks and timers run on real time. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
