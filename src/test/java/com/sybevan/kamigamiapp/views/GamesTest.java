package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.bluetooth.BleRobotControllerManager.MOTOR_LEFT;
import static com.sybevan.kamigamiapp.bluetooth.BleRobotControllerManager.MOTOR_RIGHT;
import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.app.KamigamiApplication;
import com.sybevan.kamigamiapp.bluetooth.RobotControllerManager.RobotCommand;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.standin.StandInRobot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Each game played from its button on the robot details screen, against the stand-in robot.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends AppTestBase {
    /**
     * These are the drawable ids that assertScreen compares the button backgrounds with. NONE is
     * the background of a slot with no game action.
     */
    private static final int RED = R.drawable.red_game_button_selector, GREEN = R.drawable.green_game_button_selector,
            BLUE = R.drawable.blue_game_button_selector, NONE = R.drawable.empty_game_button_background;
    /**
     * Index 0 to 2 is the first, second and third game button, as used by press() and click().
     */
    private static final int[] BUTTONS = {R.id.game_first_button_wrapper, R.id.game_second_button_wrapper, R.id.game_third_button_wrapper};
    private static final int[] IMAGES = {R.id.game_first_image_button, R.id.game_second_image_button, R.id.game_third_image_button};

    private StandInRobot robot;
    private HomeActivity home;
    private GameActivity game;
    private int mark;

    @Test
    public void drive() throws Exception {
        open(R.id.robot_details_drive_button);
        assertScreen("Drive", RED, R.drawable.ic_button_control_sneak, GREEN, R.drawable.ic_button_control_dash,
                BLUE, R.drawable.ic_button_control_eye);
        assertDrives();
        // Each speed button plays its sound and sets the seekbar throttle. The test waits for
        // both, since the sound plays on another thread.
        press(0, () -> played(R.raw.sneak) && throttle() == 30);
        press(1, () -> played(R.raw.run) && throttle() == 80);
        press(2, () -> new BleLEDColor((byte) 0xFF, (byte) 0xFF, (byte) 0xFF).equals(robot.getEyeColor()));
    }

    @Test
    public void afraidOfTheDark() throws Exception {
        open(R.id.robot_details_afraid_dark_button);
        assertScreen("Afraid of the Dark", NONE, 0, NONE, 0, NONE, 0);
        assertDrives();
        robot.setLight(100);
        waitFor(() -> BleLEDColor.redLEDColor().equals(robot.getEyeColor()));
        waitFor(this::moved);
        robot.setLight(900);
        waitFor(() -> BleLEDColor.blueLEDColor().equals(robot.getEyeColor()));
    }

    @Test
    public void freezeTag() throws Exception {
        open(R.id.robot_details_freeze_tag_button);
        assertScreen("Freeze Tag", NONE, 0, NONE, 0, BLUE, R.drawable.ic_button_control_freeze);
        assertDrives();
        press(2, () -> played(R.raw.laser));
        // The shot carries the same value that the hits below pass as their last argument.
        assertEquals(2, robot.getInfraredShots().get(0).getCommand());
        // Another robot keeps shooting from behind, a new shot id each time: a hit freezes the
        // robot for 5 s, the third hit ends the game.
        int[] shots = {0};
        // The pre-increment gives each hit a new id: 1, 2, 3, and so on.
        Runnable hit = () -> robot.hitByInfrared(Infrared.Position.BACK, ++shots[0], 2);
        // Stops hitting at the first freeze, shown by the buzz and the disabled joystick.
        repeat(hit, () -> played(R.raw.buzz) && game.findViewById(R.id.game_joystick_disabled).isShown());
        close(gameOver(R.string.game_over, hit));
    }

    @Test
    public void danceParty() throws Exception {
        open(R.id.robot_details_sampler_pack_button);
        assertScreen("Dance Party", RED, R.drawable.ic_button_control_dance, GREEN, R.drawable.ic_button_control_figure8,
                BLUE, R.drawable.ic_button_control_box);
        assertDrives();
        dance(0, R.raw.dance);
        assertEquals(new BleLEDColor((byte) 0xFF, (byte) 0, (byte) 0xFF), robot.getEyeColor());
        dance(1, R.raw.dance2);
        dance(2, R.raw.dance3);
    }

    @Test
    public void sumo() throws Exception {
        open(R.id.robot_details_sumo_button);
        assertScreen("Sumo", NONE, 0, NONE, 0, NONE, 0);
        assertDrives();
        // A z acceleration of -1 ends the game. Setting 1 before the restart lets the new game
        // run.
        robot.setAcceleration(0, 0, -1);
        AlertDialog over = gameOver(R.string.game_over, () -> { });
        assertTrue(played(R.raw.sadtrombone));
        robot.setAcceleration(0, 0, 1);
        restart(over);
        // Pushed off the edge: falling ends the new game too.
        robot.setAcceleration(0, 0, 0);
        gameOver(R.string.game_over, () -> { });
    }

    @Test
    public void infiniteRun() throws Exception {
        open(R.id.robot_details_infinite_run_button);
        assertScreen("Infinite Run", NONE, 0, NONE, 0, BLUE, R.drawable.ic_button_control_go);
        assertDrives();
        press(2, () -> played(R.raw.whistle));
        boolean[] jolt = {false};
        // Each call flips jolt, so x alternates 3, 0, 3, 0 until the game ends.
        AlertDialog over = gameOver(R.string.game_over, () -> robot.setAcceleration((jolt[0] = !jolt[0]) ? 3 : 0, 0, 1));
        assertTrue(played(R.raw.clunk));
        close(over);
    }

    @Test
    public void tableRun() throws Exception {
        open(R.id.robot_details_table_run_button);
        assertScreen("Table Run", RED, R.drawable.ic_button_control_backward, GREEN, R.drawable.ic_button_control_turnleft,
                BLUE, R.drawable.ic_button_control_forward);
        assertDrives();
        press(0, () -> robot.getLeftPower() < 0 && robot.getRightPower() < 0);
        press(1, () -> robot.getLeftPower() < 0 && robot.getRightPower() > 0);
        press(2, () -> robot.getLeftPower() > 0 && robot.getRightPower() > 0);
        robot.setAcceleration(0, 0, 0);
        AlertDialog over = gameOver(R.string.game_over, () -> { });
        assertTrue(played(R.raw.sadtrombone));
        robot.setAcceleration(0, 0, 1);
        restart(over);
        press(2, () -> robot.getLeftPower() > 0);
    }

    @Test
    public void racer() throws Exception {
        open(R.id.robot_details_racer_button);
        assertScreen("Racer", NONE, 0, GREEN, R.drawable.ic_button_control_go, BLUE, R.drawable.ic_button_control_x);
        assertDrives();
        press(1, () -> played(R.raw.whistle));
        // Clicks the third button on each repeat until the success dialog shows.
        AlertDialog over = gameOver(R.string.game_over_success, () -> click(2));
        assertTrue(played(R.raw.tada));
        close(over);
    }

    @Test
    public void speed() throws Exception {
        open(R.id.robot_details_speed_button);
        assertScreen("Speed Test", NONE, 0, NONE, 0, NONE, 0);
        // The finger stays down so the robot keeps walking. Only the game can stop it here.
        drag();
        // Walks until it has gone 10 ft, then the game stops its motors.
        AlertDialog over = gameOver(R.string.game_over_success, () -> { });
        assertTrue(played(R.raw.tada));
        // Power is 0 while the joystick is still held, so the game stopped the motors, not the
        // release.
        assertEquals(0, robot.getLeftPower());
        release();
        restart(over);
        assertDrives();
    }

    /**
     * Backs out of a game still open, so that its threads no longer reach a screen, and runs what
     * the clicks posted: ButterKnife ignores every click until its posted re-enable has run.
     */
    @After
    public void leaveGame() {
        // Skipped once close() or restart() has already finished the game, and when no game was
        // opened.
        if (game != null && !game.isFinishing()) {
            game.onBackPressed();
        }
        idle();
    }

    //<editor-fold desc="Reaching and playing a game">

    /**
     * Finds the stand-in robot (saved as "Rex"), opens its details screen, clicks the game's button
     * there and builds the GameActivity that starts.
     */
    private void open(int gameButton) throws Exception {
        saveModel("Rex", "icon-goki", 0, 0);
        robot = robot(SAVED_UUID);
        home = connect();
        waitFor(() -> home.findViewById(gameButton) != null);
        home.findViewById(gameButton).performClick();
        play(home);
    }

    /**
     * Builds the GameActivity the given activity started (skipping any other activity it started).
     */
    private void play(Activity from) throws Exception {
        Intent intent;
        // getNextStartedActivity takes each intent off the queue. Intents for other screens, such
        // as the Bluetooth prompt, are dropped. When the queue is empty, the loop waits for the
        // next one.
        while ((intent = shadowOf(from).getNextStartedActivity()) == null
                || !GameActivity.class.getName().equals(intent.getComponent().getClassName())) {
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        }
        game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle(20);
        // The mark comes after setup, so commands and sounds from opening the game are not
        // counted.
        mark();
    }

    /**
     * The title, then each button's background and icon (0: no icon).
     */
    private void assertScreen(String title, int... buttons) {
        assertEquals(title, ((TextView) game.findViewById(R.id.game_title)).getText().toString());
        for (int i = 0; i < 3; i++) {
            ImageButton image = (ImageButton) game.findViewById(IMAGES[i]);
            // buttons holds pairs. For example, i = 1 reads buttons[2] for the background and
            // buttons[3] for the icon.
            assertEquals(buttons[2 * i], shadowOf(image.getBackground()).getCreatedFromResId());
            // A hidden icon counts as 0, whatever drawable it still holds.
            assertEquals(buttons[2 * i + 1], image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0);
        }
    }

    /**
     * Dragging the joystick up walks the robot forward; letting go stops it.
     */
    private void assertDrives() throws Exception {
        assertTrue(game.findViewById(R.id.game_joystick_handle).isShown());
        assertTrue(game.findViewById(R.id.game_seekbar).isShown());
        drag();
        waitFor(() -> robot.getLeftPower() > 0 && robot.getRightPower() > 0);
        release();
        waitFor(() -> robot.getLeftPower() == 0 && robot.getRightPower() == 0);
        // Marks after the drive, so that the joystick's own motor power is not taken as a later
        // move.
        mark();
    }

    private void drag() {
        touch(MotionEvent.ACTION_DOWN, 0);
        // Moves the finger from y = 100 up to y = 40. Up on the joystick means forward.
        touch(MotionEvent.ACTION_MOVE, -60);
    }

    private void release() {
        touch(MotionEvent.ACTION_UP, 0);
    }

    private void touch(int action, float dy) {
        long now = SystemClock.uptimeMillis();
        // x is always 100, so only the vertical offset dy steers.
        game.findViewById(R.id.game_joystick).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100 + dy, 0));
    }

    private void click(int button) {
        game.findViewById(BUTTONS[button]).performClick();
    }

    /**
     * Clicks the button, again every 2 s while the game may still be busy with an exclusive move,
     * until done.
     */
    private void press(int button, Condition done) throws Exception {
        // Starting at 0 makes the first poll click at once.
        long[] next = {0};
        waitFor(() -> {
            if (System.currentTimeMillis() >= next[0]) {
                click(button);
                next[0] = System.currentTimeMillis() + 2000;
            }
            return done.met();
        });
    }

    /**
     * A dance move: its sound, then the robot moves.
     */
    private void dance(int button, int sound) throws Exception {
        press(button, () -> played(sound));
        // Marks after the sound, so moved() looks only at motor commands sent since the dance
        // started.
        mark();
        waitFor(this::moved);
    }

    private int throttle() {
        return ((SeekBar) game.findViewById(R.id.game_seekbar)).getProgress();
    }

    /**
     * Marks the commands and sounds the next checks look at.
     */
    private void mark() {
        mark = robot.getCommands().size();
        // Clears the sounds played so far, so played() only sees sounds after this point.
        soundPool().clearPlayed();
    }

    /**
     * Whether the robot was sent motor power since the mark.
     */
    private boolean moved() {
        List<byte[]> commands = robot.getCommands();
        // Commands before the mark are skipped. This needs mark to be at most the current command
        // count.
        for (byte[] command : commands.subList(mark, commands.size())) {
            // A move is a motor command, direct or stabilized, with power on either side.
            if ((command[0] == RobotCommand.MotorDirect.getCode() || command[0] == RobotCommand.MotorStabilized.getCode())
                    && (command[MOTOR_LEFT] != 0 || command[MOTOR_RIGHT] != 0)) {
                return true;
            }
        }
        return false;
    }

    private static ShadowSoundPool soundPool() {
        // The SoundPool is a private field of the sound player and is reached by reflection.
        return shadowOf((SoundPool) ReflectionHelpers.getField(KamigamiApplication.getApp().getSoundPlayer(), "soundPool"));
    }

    /**
     * Whether the sound played since the mark (sounds play on the game's scheduler thread).
     */
    private static boolean played(int sound) {
        try {
            return soundPool().wasResourcePlayed(sound);
        } catch (ConcurrentModificationException e) {
            return false;
        }
    }

    /**
     * Repeats the move, every 100 ms or so, until done.
     */
    private static void repeat(Runnable move, Condition done) throws Exception {
        waitFor(() -> {
            if (done.met()) {
                return true;
            }
            move.run();
            idle(100);
            // A real sleep gives the game's real-time threads their turn between moves.
            Thread.sleep(100);
            return false;
        });
    }

    /**
     * Repeats the move until this game's game-over dialog shows the title, and returns the dialog.
     */
    private AlertDialog gameOver(int title, Runnable move) throws Exception {
        String text = game.getString(title);
        repeat(move, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Checking the base context skips a dialog left over from a game that was closed or
            // restarted.
            return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == game
                    && text.equals(String.valueOf(shadowOf(dialog).getTitle()));
        });
        // This is the same dialog the condition just matched, since the repeat stops as soon as it
        // matches.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Close leaves the game for the details screen.
     */
    private void close(AlertDialog over) {
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertTrue(game.isFinishing());
        assertTrue(screen(home) instanceof RobotDetailsFragment);
    }

    /**
     * Restart leaves the game and opens it again.
     */
    private void restart(AlertDialog over) throws Exception {
        // Keeps the finished game, since the restart intent is started from it.
        GameActivity finished = game;
        over.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        assertTrue(finished.isFinishing());
        play(finished);
    }

    /**
     * Idles the main looper until done, for up to 40 s: the game's scheduler and timers run on real
     * threads (and a game of freeze tag takes about 20 s).
     */
    private static void waitFor(Condition done) {
        RobotScreens.waitFor(40, 20, 5, done);
    }

    //</editor-fold>
}
