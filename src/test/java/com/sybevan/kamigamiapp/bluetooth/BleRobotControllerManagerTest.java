package com.sybevan.kamigamiapp.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.sybevan.kamigamiapp.managers.robot.models.BleConfigUpdatesFreq;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigamiapp.models.BleRobot;
import com.sybevan.kamigamiapp.standin.StandInRobot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleRobotControllerManagerTest {

    @Test
    public void drivesTheStandInRobot() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        StandInRobot standIn = new StandInRobot("00:11:22:33:44:55", "KRB0001").advertise(adapter);
        standIn.setBattery(87);
        BluetoothDevice device = adapter.getRemoteDevice(standIn.getAddress());
        BleRobot robot = new BleRobot(null, standIn.getAddress());

        final List<String> events = new ArrayList<>();
        BleRobotControllerManager controller = new BleRobotControllerManager(app);
        controller.addDeviceConnectionListener(new RobotControllerManager.DeviceConnectionListener() {
            @Override
            public void deviceConnected(BluetoothDevice d) {
                events.add("connected " + d.getAddress());
            }

            @Override
            public void deviceDisconnected(BluetoothDevice d) {
                events.add("disconnected " + d.getAddress());
            }
        });
        final List<byte[]> notifications = new ArrayList<>();
        controller.listenNotificationSystem((uuid, value) -> {
            assertTrue(RobotControllerManager.Characteristics.NOTIFY.getUUIDString().equalsIgnoreCase(uuid));
            notifications.add(value);
        });

        controller.connectToDevice(device);
        assertTrue(events.isEmpty());
        idle(Duration.ZERO);
        assertEquals(List.of("connected 00:11:22:33:44:55"), events);

        final List<String> reads = new ArrayList<>();
        controller.readBatteryLevel(device, value -> reads.add("battery " + value[0]));
        controller.readFirmwareVersion(device, value -> reads.add(new String(value, StandardCharsets.UTF_8)));
        idle(Duration.ZERO);
        assertEquals(List.of("battery 87", "0.34"), reads);

        controller.setLEDColor(robot, BleLEDColor.blueLEDColor());
        controller.driveRobotMotors(robot, new BleMotorCoordinates(0.5f, -0.25f));
        assertEquals(BleLEDColor.blueLEDColor(), standIn.getEyeColor());
        assertEquals(32, standIn.getLeftPower());
        assertEquals(-16, standIn.getRightPower());

        controller.requestIMUConfiguration(robot);
        standIn.setLight(0x0210);
        controller.setConfigUpdatesFreq(robot, new BleConfigUpdatesFreq((byte) 0, (byte) 4, (byte) 0, (byte) 0));
        idle(Duration.ofMillis(250));
        assertArrayEquals(new byte[]{9, 0, 2, 1}, notifications.get(0));
        assertArrayEquals(new byte[]{6, 0x10, 0x02}, notifications.get(1));

        standIn.dropLink();
        idle(Duration.ZERO);
        assertEquals("disconnected 00:11:22:33:44:55", events.get(1));
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
