/*
 * Exercises the home screen's robot details and edit screens against a StandInRobot advertising on
 * the shadow Bluetooth adapter, with models pinned in Parse's local datastore. Most tests save a
 * model or skip it, put a robot in reach and connect by tapping it in the home list through
 * RobotScreens. They then tap views and menu items and check the shown texts, the fragment in the
 * home container, the saved models and the robot's UUID, eye colour and connection. Parse answers
 * on its own threads, so checks that depend on it go through waitFor rather than a single idle.
 */
package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.parse.ParseQuery;
import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.models.BleRobot;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RobotDetailsScreenTest extends AppTestBase {
    /**
     * The UUID a robot reports while unnamed; a rejected name or a reset must leave or put it back
     * there.
     */
    private static final String PLACEHOLDER_UUID = "00000000-0000-0000-0000-000000000000";

    @Test
    public void showsSavedRobotsDetails() throws Exception {
        // Distance 123.45 must appear as "123.5", 125 seconds as "3" and battery 64 as "64%".
        saveModel("Rex", "icon-goki", 123.45, 125);
        StandInRobot robot = robot(SAVED_UUID);
        robot.setBattery(64);

        HomeActivity activity = connect();

        RobotDetailsFragment details = (RobotDetailsFragment) screen(activity);
        assertTrue(texts(details.getView()).containsAll(Arrays.asList("Rex", "123.5", "3", "64%")));
        assertEquals(R.drawable.goki_avatar_selector, imageOf(details.getView()));
        // Connecting to a saved robot sets its eyes to green.
        assertEquals(BleLEDColor.greenLEDColor(), robot.getEyeColor());
    }

    @Test
    public void newRobotIsNamedAndSaved() throws Exception {
        StandInRobot robot = robot(null);
        HomeActivity activity = connect();

        RecyclerView avatars = (RecyclerView) activity.findViewById(R.id.edit_robot_details_image_list);
        // The edit screen offers eight avatars; position 3 is saved as icon-ks and later drawn
        // from ks_avatar_selector.
        assertEquals(8, avatars.getAdapter().getItemCount());
        tap(avatars, 3);
        saveName(activity, "Rex");
        assertTrue(screen(activity) instanceof RobotDetailsFragment);

        // Exactly one model is pinned under the UUID the robot reports after saving.
        List<RobotModelImpl> saved = savedModels(robot.getUuid());
        assertEquals(1, saved.size());
        assertEquals("Rex", saved.get(0).getName());
        assertEquals("icon-ks", saved.get(0).getIconName());
        assertEquals(BleLEDColor.greenLEDColor(), robot.getEyeColor());

        // Disconnecting returns to the home list, which then shows the saved name and avatar.
        click(screen(activity).getView().findViewById(R.id.robot_details_disconnect));
        RecyclerView list = robotList(activity);
        assertEquals(Arrays.asList("Rex"), texts(list));
        assertEquals(R.drawable.ks_avatar_selector, imageOf(list));
    }

    @Test
    public void newRobotMustBeRenamed() throws Exception {
        StandInRobot robot = robot(null);
        HomeActivity activity = connect();
        Fragment edit = screen(activity);

        // Both the default name "New Robot" and an empty name get the same dialog; each is
        // dismissed before the next try.
        for (String name : new String[]{"New Robot", ""}) {
            first(edit.getView(), EditText.class).setText(name);
            click(edit.getView().findViewById(R.id.edit_robot_details_save));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.robot_must_be_renamed), shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
        }
        // Neither attempt left the edit screen, pinned a model or changed the robot's UUID.
        assertSame(edit, screen(activity));
        assertEquals(0, ParseQuery.getQuery(RobotModelImpl.class).fromLocalDatastore().count());
        assertEquals(PLACEHOLDER_UUID, robot.getUuid());
    }

    @Test
    public void robotWithoutDetailsCanStillBeEdited() throws Exception {
        // No robot is connected; the edit screen is opened directly for a BleRobot whose first
        // argument is null.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.showEditRobotDetails(new BleRobot(null, "00:11:22:33:44:01"));
        // Lets 100 ms of main-looper time pass before the screen is read.
        idle(100);
        View edit = screen(activity).getView();

        RecyclerView avatars = (RecyclerView) edit.findViewById(R.id.edit_robot_details_image_list);
        tap(avatars, 3);
        first(edit, EditText.class).setText("Rex");
        idle(100);
        // The tapped avatar is shown selected, yet Save keeps the edit screen open for this robot.
        assertTrue(first(avatars.getChildAt(3), ImageView.class).isSelected());
        click(edit.findViewById(R.id.edit_robot_details_save));
        assertTrue(screen(activity) instanceof EditRobotDetailsFragment);
    }

    @Test
    public void settingsMenuEditsAndContactsSupport() throws Exception {
        saveModel("Rex", "icon-goki", 0, 0);
        robot(SAVED_UUID);
        HomeActivity activity = connect();

        // Intents are taken in the order fired: feedback mails the support address, help opens
        // SUPPORT_URL, and edit swaps in the edit screen.
        menu(activity, R.id.robot_details_menu_feedback);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        menu(activity, R.id.robot_details_menu_help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(activity.getString(R.string.SUPPORT_URL), help.getDataString());
        menu(activity, R.id.robot_details_menu_edit);
        assertTrue(screen(activity) instanceof EditRobotDetailsFragment);
    }

    @Test
    public void resetForgetsTheRobot() throws Exception {
        StandInRobot robot = robot(null);
        HomeActivity activity = connect();
        saveName(activity, "Rex");
        String uuid = robot.getUuid();

        menu(activity, R.id.robot_details_menu_reset);
        // Confirms the reset dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The disconnect follows a second later, on a real timer.
        waitFor(() -> screen(activity) instanceof HomeFragment);

        // After reset the robot reports the placeholder again and no model is found for the old
        // UUID. A model still sits in the local datastore flagged deleted, and the home list shows
        // the robot as New Robot.
        assertEquals(PLACEHOLDER_UUID, robot.getUuid());
        assertTrue(savedModels(uuid).isEmpty());
        assertTrue(ParseQuery.getQuery(RobotModelImpl.class).fromLocalDatastore().getFirst().getBoolean("deleted"));
        assertEquals(Arrays.asList("New Robot"), texts(robotList(activity)));
    }

    @Test
    public void resetOfAModelPinnedWithoutObjectIdFlagsItAndAnswers() throws Exception {
        saveModel("Rex", "icon-goki", 0, 0);
        RobotModelImpl model = savedModels(SAVED_UUID).get(0);
        // Stays null until the callback runs, so waitFor can tell no answer yet from an answer of
        // false.
        AtomicReference<Boolean> reset = new AtomicReference<>();

        // A model pinned only locally, with no objectId, can be reset: the callback gets true and
        // the model is no longer found by its UUID.
        model.resetRobotModel(reset::set);
        waitFor(() -> reset.get() != null);

        assertTrue(reset.get());
        assertTrue(savedModels(SAVED_UUID).isEmpty());
    }

    @Test
    public void cancelledResetKeepsTheRobot() throws Exception {
        saveModel("Rex", "icon-goki", 0, 0);
        StandInRobot robot = robot(SAVED_UUID);
        HomeActivity activity = connect();

        menu(activity, R.id.robot_details_menu_reset);
        // Cancelling with the negative button leaves UUID, model, screen and connection as they
        // were.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));

        assertEquals(SAVED_UUID, robot.getUuid());
        assertEquals(1, savedModels(SAVED_UUID).size());
        assertTrue(screen(activity) instanceof RobotDetailsFragment);
        assertTrue(robot.isConnected());
    }

    @Test
    public void disconnectReturnsHomeAndScansAgain() throws Exception {
        saveModel("Rex", "icon-goki", 0, 0);
        StandInRobot robot = robot(SAVED_UUID);
        HomeActivity activity = connect();

        // Back from the details screen disconnects; tapping the robot in the list connects again.
        activity.onBackPressed();
        idle();
        assertFalse(robot.isConnected());
        tapRobot(activity);
        assertTrue(robot.isConnected());

        // The disconnect button also disconnects, and the saved robot is listed again by name.
        click(screen(activity).getView().findViewById(R.id.robot_details_disconnect));
        assertFalse(robot.isConnected());
        assertEquals(Arrays.asList("Rex"), texts(robotList(activity)));

        // A link that drops by itself goes home too.
        tapRobot(activity);
        robot.dropLink();
        idle();
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    /**
     * Opens the settings menu and taps the item.
     */
    private static void menu(HomeActivity activity, int item) {
        // The latest popup is the one this tap opened; performIdentifierAction runs the item's
        // handler without drawing the menu, and idle lets the resulting work run.
        screen(activity).getView().findViewById(R.id.robot_details_settings_button).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        idle();
    }
}
