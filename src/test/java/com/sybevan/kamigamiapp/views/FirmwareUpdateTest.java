/*
 * Tests the firmware update flow. It covers the Parse query for releases an app build can run, the
 * DFU service started when a robot reports older firmware, the failure dialog and its disconnect,
 * a dropped link mid-update, and no update for current firmware. openDetailsOfRobotWithFirmware
 * sets the robot's version, connects, and waits until the details screen shows that version.
 * shown() then finds visible dialogs by title.
 */
package com.sybevan.kamigamiapp.views;

import static com.sybevan.kamigamiapp.views.RobotScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.parse.ParseObject;
import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.parse.FirmwareImpl;
import com.sybevan.kamigamiapp.standin.StandInRobot;
import com.sybevan.kamigamiapp.utils.bluetooth.dfu.DfuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInRobot robot;
    private HomeActivity activity;

    @Test
    public void newFirmwareQueryFindsTheReleasesThisAppBuildCanRun() throws Exception {
        // Two enabled releases are pinned in the local datastore, needing app builds 5 and 50.
        ParseObject.pinAll(Arrays.asList(release("0.35", 5), release("0.40", 50)));

        // With build 10 only the release needing 5 qualifies, since 50 > 10; equality at the
        // boundary is not checked.
        List<FirmwareImpl> found = FirmwareImpl.queryForNewFirmware(10).find();
        assertEquals(1, found.size());
        assertEquals("0.35", found.get(0).getVersion());
    }

    private static FirmwareImpl release(String version, int minAppBuild) {
        FirmwareImpl release = new FirmwareImpl();
        release.put("version", version);
        release.put("minAndroidAppBuild", minAppBuild);
        release.put("enabled", true);
        return release;
    }

    @Test
    public void olderFirmwareRunsTheUpdateUntilItFailsAndOkDisconnects() throws Exception {
        // The tests treat 0.33 as older, so an update starts, and 0.34 as current, so none starts.
        openDetailsOfRobotWithFirmware("0.33");
        waitFor(() -> shown(R.string.uploading_firmware) != null);

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), update.getComponent().getClassName());
        // The service is not run on its own here: the started intent is used to build and start it
        // by hand, with flags 0 and start id 1.
        DfuService service = Robolectric.buildService(DfuService.class, update).create().startCommand(0, 1).get();
        waitFor(() -> shown(R.string.robot_firmware_update) != null);
        // The library connected to the robot and found no DFU service there (GattError's text).
        assertTrue(ShadowLog.getLogsForTag("DefaultFirmwareManager").stream()
                .anyMatch(log -> log.msg.endsWith("DFU CHARACTERISTICS NOT FOUND")));
        // Posted on a channel that exists, or a phone stops the app at startForeground.
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));

        // The failure dialog replaces the uploading one, which must be gone.
        AlertDialog failure = (AlertDialog) shown(R.string.robot_firmware_update);
        assertEquals(app.getString(R.string.robot_firmware_update_fail), shadowOf(failure).getMessage().toString());
        assertNull(shown(R.string.uploading_firmware));
        // The robot stays connected while the failure dialog is up; only its negative button
        // disconnects and returns to the home screen.
        assertTrue(robot.isConnected());
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !robot.isConnected());
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    @Test
    public void robotRestartingIntoItsBootloaderLeavesTheUpdateOnScreen() throws Exception {
        openDetailsOfRobotWithFirmware("0.33");
        waitFor(() -> shown(R.string.uploading_firmware) != null);

        // The link drops during the update, yet the uploading dialog and the details screen must
        // both stay.
        robot.dropLink();
        idle();
        assertNotNull(shown(R.string.uploading_firmware));
        assertTrue(screen(activity) instanceof RobotDetailsFragment);
    }

    @Test
    public void currentFirmwareStartsNoUpdate() throws Exception {
        openDetailsOfRobotWithFirmware("0.34");

        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shown(R.string.uploading_firmware));

        // Progress that reaches the screen after the user has left it is dropped.
        RobotDetailsFragment details = (RobotDetailsFragment) screen(activity);
        activity.onBackPressed();
        // Gives the back navigation a second to finish before the late progress arrives.
        idle(1000);
        // Progress of 50 delivered to a details screen that has already been left.
        details.showFirmwareUploading(50, "");
        idle();
        assertNull(shown(R.string.uploading_firmware));
    }

    private Dialog shown(int title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The title is compared through String.valueOf, so a dialog without a title reads as
            // "null" and never matches.
            if (dialog.isShowing() && app.getString(title).equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * A robot the app saved under a name, found on the home screen and tapped: the details screen
     * opens and reads its firmware version.
     */
    private void openDetailsOfRobotWithFirmware(String version) throws Exception {
        saveModel("Rex", "icon-goki", 0, 0);
        robot = robot(SAVED_UUID);
        // The firmware is set before connecting so the details screen reads that version when it
        // opens.
        robot.setFirmware(version);
        activity = connect();
        // Waits for the version as well as the screen, so the firmware check has the robot's info
        // before the test goes on.
        waitFor(() -> screen(activity) instanceof RobotDetailsFragment
                && version.equals(((RobotDetailsFragment) screen(activity)).robot.getRobotInfo().getVersion()));
    }
}
