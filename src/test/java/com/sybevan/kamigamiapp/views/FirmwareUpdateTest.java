package com.sybevan.kamigamiapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.sybevan.kamigamiapp.AppTestBase;
import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.parse.RobotModelImpl;
import com.sybevan.kamigamiapp.standin.StandInRobot;
import com.sybevan.kamigamiapp.utils.bluetooth.dfu.DfuService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest extends AppTestBase {
    private static final String UUID = "0A1B2C3D-4E5F-6071-8293-A4B5C6D7E8F9";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInRobot robot;
    private HomeActivity activity;

    @Test
    public void olderFirmwareRunsTheUpdateUntilItFailsAndOkDisconnects() throws Exception {
        openDetailsOfRobotWithFirmware("0.33");
        waitUntil(() -> shown(R.string.uploading_firmware) != null);

        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), update.getComponent().getClassName());
        DfuService service = Robolectric.buildService(DfuService.class, update).create().startCommand(0, 1).get();
        waitUntil(() -> shown(R.string.robot_firmware_update) != null);
        // The library connected to the robot and found no DFU service there (GattError's text).
        assertTrue(ShadowLog.getLogsForTag("DefaultFirmwareManager").stream()
                .anyMatch(log -> log.msg.endsWith("DFU CHARACTERISTICS NOT FOUND")));
        // Posted on a channel that exists, or a phone stops the app at startForeground.
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));

        AlertDialog failure = (AlertDialog) shown(R.string.robot_firmware_update);
        assertEquals(app.getString(R.string.robot_firmware_update_fail), shadowOf(failure).getMessage().toString());
        assertNull(shown(R.string.uploading_firmware));
        assertTrue(robot.isConnected());
        failure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !robot.isConnected());
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void currentFirmwareStartsNoUpdate() throws Exception {
        openDetailsOfRobotWithFirmware("0.34");

        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shown(R.string.uploading_firmware));
    }

    private Dialog shown(int title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && app.getString(title).equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return dialog;
            }
        }
        return null;
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
    }

    /**
     * A robot the app saved under a name, found on the home screen and tapped: the details screen
     * opens and reads its firmware version.
     */
    private void openDetailsOfRobotWithFirmware(String version) throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        RobotModelImpl model = new RobotModelImpl();
        model.setUUID(UUID);
        model.setName("Rex");
        model.pin();
        robot = new StandInRobot("00:11:22:33:44:01", "KRB0001").setUuid(UUID).advertise(adapter);
        robot.setFirmware(version);

        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.home_robots_list);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        waitUntil(() -> screen() instanceof RobotDetailsFragment
                && version.equals(((RobotDetailsFragment) screen()).robot.getRobotInfo().getVersion()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for up to 20 s of real time (the background
     * work of Parse and the DFU service runs on its own threads).
     */
    private static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
