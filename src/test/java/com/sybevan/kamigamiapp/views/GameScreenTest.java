/*
 * Drives whole game screens on a tall screen so that every list row is laid out. GameScreens opens
 * a game from the robot details screen, the test robot's sensors are driven, and rows of the
 * controls and environment lists are found by their text. It covers freeze tag scoring and
 * highlighting, the racer's gauges and readings, and instructions shown only on the first play
 * with the portrait lock. It also covers reconnecting after a dropped link, the reconnection view
 * from another thread, restoring state after process death, and saving driving stats on leave.
 * idleUntil waits for each condition.
 */
package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.GameScreens.idleUntil;
import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.utils.dialog.ILQProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/** A tall phone, so that every row of the pages under the controls is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GameScreenTest extends AppTestBase {

    @Test
    public void freezeTagHitHighlightsItsRowWhileFrozenThenCountsOnEveryPage() throws Exception {
        GameScreens screens = new GameScreens();
        GameActivity game = screens.play(R.id.robot_details_freeze_tag_button);

        // A hit from the back turns that trigger's row light green while the robot is frozen.
        screens.robot.hitByInfrared(Infrared.Position.BACK, 7, 2);
        View hitRow = row(game, "Robot gets hit from behind");
        idleUntil(() -> background(hitRow) == game.getResources().getColor(R.color.colorLightGreen));

        // Frozen for 5 s, then the hit counts.
        idleUntil(() -> "1".equals(environment(game, R.string.ROBOT_DETAILS_score)));
        // The score reaches the gauges view too, and the counter row's icon is built from the
        // "one" drawable.
        assertEquals("1", ReflectionHelpers.getField(game.findViewById(R.id.game_gauges_view), "score"));
        ImageView counter = (ImageView) row(game, "Score < 3").findViewById(R.id.list_item_game_controls_icon);
        assertEquals(R.drawable.ic_instruction_one, shadowOf(counter.getDrawable()).getCreatedFromResId());
        // The hit row's highlight clears once the freeze is over.
        idleUntil(() -> background(hitRow) == 0);

        // Back in the game once the counter's row is done: the freeze ray fires again.
        View counterRow = row(game, "Score < 3");
        idleUntil(() -> background(counterRow) == game.getResources().getColor(R.color.colorLightGreen));
        idleUntil(() -> background(counterRow) == 0);
        // The third button fires the freeze ray, which has to send an infrared shot, and freeze
        // tag leaves the orientation unlocked.
        game.findViewById(R.id.game_third_button_wrapper).performClick();
        idleUntil(() -> !screens.robot.getInfraredShots().isEmpty());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, game.getRequestedOrientation());
    }

    @Test
    public void racerPagesShowTheRobotsValuesAndTheDescription() throws Exception {
        GameScreens screens = new GameScreens();
        GameActivity game = screens.play(R.id.robot_details_racer_button);
        assertEquals(game.getString(R.string.description_details_racer),
                ((TextView) game.findViewById(R.id.game_description_subtitle)).getText().toString());

        // The second button starts the race, and the timer below counts from here.
        game.findViewById(R.id.game_second_button_wrapper).performClick();
        // Motor feedback of 63 shows as 100% on both motors, and light 1023 as 100%. Rates x 10, y
        // 20 and z 30 show as pitch 10, roll 20 and yaw 30. Battery 55 shows as 55% and as a gauge
        // scalar of 0.55.
        screens.robot.setMotorFeedback(63, 63);
        screens.robot.setAngularRate(10, 20, 30);
        screens.robot.setLight(1023);
        screens.robot.setBattery(55);
        View gauges = game.findViewById(R.id.game_gauges_view);
        idleUntil(() -> "0:02".equals(ReflectionHelpers.getField(gauges, "timer")));
        String distance = ReflectionHelpers.getField(gauges, "distance");
        // The distance must be digits, a point, one digit and "ft", and must not be zero.
        assertTrue(distance, distance.matches("\\d+\\.\\dft") && !distance.equals("0.0ft"));
        assertEquals(0.55f, (float) ReflectionHelpers.getField(gauges, "batteryScalar"), 0.001f);
        assertEquals("30˚/s", environment(game, R.string.ROBOT_DETAILS_yaw_rate));
        assertEquals("10˚/s", environment(game, R.string.ROBOT_DETAILS_pitch_rate));
        assertEquals("20˚/s", environment(game, R.string.ROBOT_DETAILS_roll_rate));
        assertEquals("100%", environment(game, R.string.ROBOT_DETAILS_ambient_light));
        assertEquals("100%", environment(game, R.string.ROBOT_DETAILS_left_motor));
        assertEquals("100%", environment(game, R.string.ROBOT_DETAILS_right_motor));
        assertEquals("55%", environment(game, R.string.ROBOT_DETAILS_battery));
        // Timer threads running before the hit; the later check requires that none started for the
        // infrared display is still alive.
        Set<Thread> timers = timerThreads();
        screens.robot.hitByInfrared(Infrared.Position.FRONT_LEFT, 7, 5);
        // Shown for half a second, and the timer that clears it ends with it.
        idleUntil(() -> "5".equals(environment(game, R.string.ROBOT_DETAILS_infrared_value)));
        idleUntil(() -> "-".equals(environment(game, R.string.ROBOT_DETAILS_infrared_value))
                && timers.containsAll(timerThreads()));
    }

    @Test
    public void onlyTheFirstPlayShowsInstructionsAndPortraitGamesLockPortrait() throws Exception {
        GameScreens screens = new GameScreens();
        GameActivity game = screens.play(R.id.robot_details_table_run_button);
        assertEquals(game.getString(R.string.description_details_table_run), shownInstructions());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        // Dismissing the instructions once means the second play below shows none.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        screens.leave();
        screens.play(R.id.robot_details_table_run_button);
        assertEquals(null, shownInstructions());
    }

    @Test
    public void droppedLinkOffersReconnectAndTheGamePlaysOnAfterIt() throws Exception {
        GameScreens screens = new GameScreens();
        GameActivity game = screens.play(R.id.robot_details_drive_button);
        screens.robot.dropLink();
        idle();
        // The reconnect action is the snackbar's button from the design support library.
        View reconnect = game.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(game.getString(R.string.reconnect), ((TextView) reconnect).getText().toString());

        reconnect.performClick();
        screens.robot.comeBack();
        idleUntil(() -> screens.robot.isConnected());
        idle();
        // Eye colors are compared by identity, so pressing the third button must set a new color
        // object.
        LEDColor eyes = screens.robot.getEyeColor();
        game.findViewById(R.id.game_third_button_wrapper).performClick();
        idleUntil(() -> screens.robot.getEyeColor() != eyes);
        // Dragging straight up must drive both motors forward.
        drag(game.findViewById(R.id.game_joystick));
        idleUntil(() -> screens.robot.getLeftPower() > 0 && screens.robot.getRightPower() > 0);
    }

    @Test
    public void reconnectionShownThenHiddenFromTheRobotsThreadLeavesNoDialog() throws Exception {
        GameActivity game = new GameScreens().play(R.id.robot_details_drive_button);
        GameFragment fragment = (GameFragment) game.getSupportFragmentManager().findFragmentById(R.id.game_fragment);
        // Show and hide run back to back on a thread other than the main one. The idle below then
        // runs whatever they posted, and no progress dialog may be left showing.
        Thread robotThread = new Thread(() -> {
            fragment.showReconnectionView();
            fragment.hideReconnectionView();
        });
        robotThread.start();
        robotThread.join();
        idle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ILQProgressDialog && d.isShowing()));
    }

    @Test
    public void gameStateRestoredAfterProcessDeathIsShownAgain() {
        Bundle saved = new Bundle();
        // Saves a counter of 2 and a game-over text, then restores them into a fresh empty state.
        new GameViewState(2, "Game Over").saveInstanceState(saved);
        List<String> shown = new ArrayList<>();
        GameView view = (GameView) Proxy.newProxyInstance(GameView.class.getClassLoader(), new Class<?>[]{GameView.class},
                (proxy, method, args) -> {
                    // The view proxy records each call with its first argument, so the expected
                    // list also fixes the order of calls.
                    shown.add(method.getName() + " " + args[0]);
                    return null;
                });
        new GameViewState(0, "").restoreInstanceState(saved).apply(view, false);
        assertEquals(Arrays.asList("updateCounter 2", "showGameOverOverlay Game Over"), shown);
    }

    @Test
    public void leavingAddsTheDrivingToTheSavedRobotAndItsDetails() throws Exception {
        GameScreens screens = new GameScreens();
        screens.play(R.id.robot_details_drive_button);
        screens.robot.setMotorFeedback(63, 63);
        // Four seconds of driving at full motor feedback before leaving.
        idle(4000);

        screens.leave();
        idleUntil(() -> ParseQuery.getQuery("GameLog").fromLocalDatastore().count() == 1);
        RobotModelImpl[] saved = new RobotModelImpl[1];
        // The array keeps the last robot read, so the checks below use the same record that
        // passed.
        idleUntil(() -> (saved[0] = savedRobot()).getDrivingTime() > 120);
        assertTrue(saved[0].getDrivingDistance() > 10);
        View details = screens.home.get().findViewById(R.id.home_fragment);
        // The home screen shows the distance with one decimal.
        assertTrue(texts(details).contains(String.format("%.1f", saved[0].getDrivingDistance())));
        // It shows the time in minutes rounded up, so 130 gives (130 + 59) / 60 = 3.
        assertTrue(texts(details).contains(String.valueOf((saved[0].getDrivingTime() + 59) / 60)));
    }

    private static void drag(View joystick) {
        // Down at (100, 100) and then a move to (100, 0): a straight drag upward.
        joystick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        joystick.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 100, 0, 0));
    }

    private static String shownInstructions() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert dialog exists or the latest one is no longer showing.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    private static RobotModelImpl savedRobot() {
        try {
            return RobotModelImpl.queryForRobot(SAVED_UUID, false).getFirst();
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    private static View row(GameActivity game, String title) {
        ViewGroup list = (ViewGroup) game.findViewById(R.id.game_controls_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must have a title view; the test fails when no title matches exactly.
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.list_item_game_controls_title);
            if (text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static int background(View view) {
        // Backgrounds that are not plain colors read as 0, the same as no highlight.
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    private static String environment(GameActivity game, int label) {
        ViewGroup list = (ViewGroup) game.findViewById(R.id.game_environment_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The label must equal the string resource exactly, and the value comes from the same
            // row's metric view.
            if (((TextView) row.findViewById(R.id.list_item_game_environment_label)).getText().toString()
                    .equals(game.getString(label))) {
                return ((TextView) row.findViewById(R.id.list_item_game_environment_metric)).getText().toString();
            }
        }
        throw new AssertionError("no row " + game.getString(label));
    }
}
