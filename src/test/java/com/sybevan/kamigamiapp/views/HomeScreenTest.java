package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.standin.StandInRobot;
import com.sybevan.kamigamiapp.utils.dialog.ILQProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {

    private static final String ADDRESS = "00:11:22:33:44:01";

    /**
     * Set when the test instance is built, before any test body, so tests can advertise robots on
     * it and toggle its enabled state through shadowOf.
     */
    private final BluetoothAdapter adapter = adapter();

    /**
     * rows() reads only the list's attached children, so a row that did not fit on the screen
     * would be missing from its map.
     */
    @Test
    @Config(qualifiers = "w800dp-h400dp")
    public void listsEachAdvertisingRobotOnceWithItsSavedNewOrUnsupportedName() {
        robot(SAVED_UUID).advertise(adapter);
        new StandInRobot("00:11:22:33:44:02", "KRB0001").advertise(adapter);
        new StandInRobot("00:11:22:33:44:03", StandInRobot.UNSUPPORTED_NAME).advertise(adapter);
        saveModel("Rover", "icon-goki", 0, 0);
        HomeActivity activity = startHome();

        RecyclerView list = list(activity);
        // The saved name comes from the local datastore off the main looper, so the other
        // assertions wait until the saved robot's row shows it.
        waitFor(() -> rows(list).containsKey("Rover"));
        assertEquals(Set.of("Rover", "New Robot", "Unsupported Robot"), rows(list).keySet());
        ImageView avatar = (ImageView) rows(list).get("Rover").findViewById(R.id.list_item_home_robot_image);
        assertEquals(R.drawable.goki_avatar_selector, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // The name map would merge two rows with the same name, so the item count confirms no
        // robot was listed twice.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void choosingARobotConnectsAndOpensItsDetails() {
        StandInRobot robot = robot(SAVED_UUID);
        saveModel("Rover", "icon-goki", 0, 0);
        HomeActivity activity = startHome();
        waitFor(() -> list(activity).getChildCount() == 1);
        // Kept before choosing, because choosing replaces this fragment with RobotDetailsFragment
        // and the late failure report still has to reach it.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);

        chooseFirstRobot(activity);
        // A failure reported after the list is gone shows nothing.
        home.showFailedConnect(null);
        // Runs whatever showFailedConnect posted before the dialog and fragment checks.
        idle(100);

        assertTrue(robot.isConnected());
        // The progress dialog was shown while connecting and is no longer showing once the details
        // open.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ILQProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment)
                instanceof RobotDetailsFragment);
    }

    @Test
    public void asksForBluetoothAndScansOnlyWhenTheUserAgrees() {
        new StandInRobot(ADDRESS, "KRB0001").advertise(adapter);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // The adapter is not enabled here, so starting the screen leaves an enable request
        // pending.
        HomeActivity activity = start(controller);

        answerBluetoothRequest(activity, Activity.RESULT_CANCELED);
        assertTrue(shows(activity, R.string.cannot_start_bluetooth));
        assertEquals(0, list(activity).getAdapter().getItemCount());

        // Resuming must ask again: the second answerBluetoothRequest expects a fresh
        // ACTION_REQUEST_ENABLE pending, or its assertion fails.
        controller.pause().resume();
        idle(100);
        // Enabled before answering yes, so the scan that follows can find the one advertising
        // robot.
        shadowOf(adapter).setEnabled(true);
        answerBluetoothRequest(activity, Activity.RESULT_OK);
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void answerToTheBluetoothPromptReachesTheScreenItPaused() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity activity = start(controller);
        // Taken before pausing, so the answer below is delivered for this exact request while the
        // screen is paused.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        // On a phone the prompt pauses the screen, and its answer comes before the screen resumes.
        controller.pause();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        idle(100);
        assertTrue(shows(activity, R.string.cannot_start_bluetooth));
    }

    @Test
    public void scanThatFindsNothingAsksForBluetoothAgainAndEndsItsTimer() {
        shadowOf(adapter).setEnabled(true);
        // Threads that exist before the screen starts; the final check passes once no thread
        // outside this set remains, so the scan's timer has ended.
        Set<Thread> timers = timerThreads();
        HomeActivity activity = startHome();

        // After the 12 s scan timeout.
        waitFor(() -> shadowOf(activity).getNextStartedActivityForResult() != null);
        waitFor(() -> timers.containsAll(timerThreads()));
    }

    @Test
    public void unsupportedRobotOffersTheNewAppInsteadOfConnecting() {
        shadowOf(adapter).setEnabled(true);
        // advertise returns the robot, so the test can later check it never connected.
        StandInRobot robot = new StandInRobot(ADDRESS, StandInRobot.UNSUPPORTED_NAME).advertise(adapter);
        HomeActivity activity = chooseFirstRobot(startHome());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button getNewApp = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.get_new_app), getNewApp.getText().toString());
        getNewApp.performClick();
        idle(100);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.new_app_url), browser.getDataString());
        assertFalse(robot.isConnected());
    }

    @Test
    public void connectionThatNeverCompletesFailsAndAsksForBluetoothAgain() {
        robot(null).dropLink();
        HomeActivity activity = chooseFirstRobot(startHome());

        // Right after choosing, the progress dialog is still up because the connection has neither
        // completed nor failed yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> shows(activity, R.string.failed_connect_robot));
        assertFailedAndAskedForBluetooth(activity);
    }

    @Test
    public void droppedLinkFailsAndAsksForBluetoothAgain() {
        robot(null).refuseConnections();
        HomeActivity activity = chooseFirstRobot(startHome());

        // Unlike the test above, the failure shows without waiting for the connection timeout.
        assertTrue(shows(activity, R.string.failed_connect_robot));
        assertFailedAndAskedForBluetooth(activity);
    }

    //<editor-fold desc="Helpers">

    private HomeActivity startHome() {
        return start(Robolectric.buildActivity(HomeActivity.class));
    }

    private HomeActivity start(ActivityController<HomeActivity> controller) {
        // setup takes the activity through create, start and resume; the idle then runs what those
        // posted.
        HomeActivity activity = controller.setup().get();
        idle(100);
        return activity;
    }

    private static RecyclerView list(HomeActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.home_robots_list);
    }

    private static HomeActivity chooseFirstRobot(HomeActivity activity) {
        // Clicks whichever row is attached first; the tests that call this have a single robot
        // advertising.
        list(activity).getChildAt(0).performClick();
        idle(100);
        return activity;
    }

    /**
     * After a failed connect the progress dialog is gone, the list is emptied and a new enable
     * request is pending; reading the request also removes it from the shadow.
     */
    private static void assertFailedAndAskedForBluetooth(HomeActivity activity) {
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(activity).getAdapter().getItemCount());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
    }

    /**
     * For work off the main looper (Parse's local datastore, the 15 s connection timeout).
     */
    private static void waitFor(Condition condition) {
        RobotScreens.waitFor(20, 100, 20, condition);
    }

    private static void answerBluetoothRequest(HomeActivity activity, int result) {
        // Reading the request removes it, so the assertNull below proves that answering did not
        // start a second request.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, result, null);
        idle(100);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private static Map<String, View> rows(RecyclerView list) {
        // Later rows overwrite earlier ones with the same name.
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.list_item_home_robot_name)).getText().toString(), row);
        }
        return rows;
    }

    private static boolean shows(Activity activity, int text) {
        // Looks for the resolved string among the texts under the activity's decor view, which
        // holds only views in the activity's own window.
        return texts(activity.getWindow().getDecorView()).contains(activity.getString(text));
    }

    //</editor-fold>
}
