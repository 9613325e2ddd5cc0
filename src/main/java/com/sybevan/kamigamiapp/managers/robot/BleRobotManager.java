/*
 * Controls one robot over Bluetooth LE through a RobotControllerManager and turns the robot's
 * notifications into typed readings. Commands such as drive, stop, LED colour, infrared, UUID,
 * update frequency and the IMU config request are forwarded together with the stored Robot.
 * Battery and firmware reads resolve the robot's address to a BluetoothDevice and answer through
 * one-shot callbacks. System notifications are dispatched on their first byte; motor, infrared,
 * IMU and LUX readings are first stored in the RobotDataManager and then sent to the matching
 * listener list. Connection state is shared by connectToRobot, deviceConnected and
 * deviceDisconnected, which retry a link that drops before it has ever connected.
 */
package com.sybevan.kamigamiapp.managers.robot;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.annotation.Nullable;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.bluetooth.RobotControllerManager;
import com.sybevan.kamigamiapp.managers.robot.models.BleConfigUpdatesFreq;
import com.sybevan.kamigamiapp.managers.robot.models.BleIMU;
import com.sybevan.kamigamiapp.managers.robot.models.BleIMUConfig;
import com.sybevan.kamigamiapp.managers.robot.models.BleInfrared;
import com.sybevan.kamigamiapp.managers.robot.models.BleLUX;
import com.sybevan.kamigamiapp.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigamiapp.managers.robot.models.BleMotorState;
import com.sybevan.kamigamiapp.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.IMUConfig;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.LUX;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.managers.robot.models.Robot3DVector;
import com.sybevan.kamigamiapp.managers.robotdata.RobotDataManager;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.models.RobotInfo;
import com.sybevan.kamigamiapp.models.parse.RobotModel;
import com.sybevan.kamigamiapp.utils.bytearray.ByteArrayUtils;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigamiapp.utils.text.AppTextUtils;

import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BleRobotManager implements RobotManager, RobotControllerManager.DeviceConnectionListener,
        RobotControllerManager.SystemCharacteristicListener, RobotControllerManager.BatteryCharacteristicListener
{
    private final static String TAG = "BleRobotManager";

    // Give the connection 3 tries to connect/reconnect if it initially fails the first time.
    private final static int MAX_CONNECTION_ATTEMPTS = 3;

    /**
     * Only used to turn the robot's stored address into a BluetoothDevice in getDevice.
     */
    private final BluetoothAdapter adapter;
    /**
     * Passed with every forwarded command so the controller knows which robot to address; its
     * address also identifies the device for connect, disconnect and reads.
     */
    private final Robot robot;
    /**
     * Receives each decoded incoming reading before listeners are told, and also the infrared this
     * manager sends.
     */
    private final RobotDataManager robotDataManager;
    private final RobotControllerManager robotControllerManager;

    /**
     * Each list holds a listener at most once (the add methods check contains), and notification
     * loops iterate a copy, so a listener may add or remove listeners inside its callback.
     */
    private final List<BatteryLevelListener> batteryLevelListeners = new ArrayList<>();
    private final List<RobotMotorStateListener> motorStateListeners = new ArrayList<>();
    private final List<RobotInfraredListener> infraredListeners = new ArrayList<>();
    private final List<RobotIMUListener> imuListeners = new ArrayList<>();
    private final List<RobotLUXListener> luxListeners = new ArrayList<>();
    private final List<RobotConnectionListener> connectionListeners = new ArrayList<>();

    // Most up to date robot IMU configuration, replaced whenever the robot reports its IMU configuration.
    private IMUConfig robotIMUConfig = new BleIMUConfig(IMUConfig.AccelerationScale.ACCELERATION_SCALE_2G, IMUConfig.RotationScale.ROTATION_SCALE_2000DPS, true);

    /**
     * Its motor update frequency is the divisor in getDrivingDistance and getDrivingTime; it is
     * replaced only in setConfigUpdatesFreq, after the new value has been sent to the robot.
     */
    private ConfigUpdatesFreq configUpdatesFreq = new BleConfigUpdatesFreq();

    // Indicates the corresponding read response type.
    private final byte ReadResponseLED = 1;
    /**
     * These are final and initialised with constants, so they can serve as case labels in
     * systemCharacteristicChanged's switch; a type byte with no matching constant, such as 4,
     * matches no case and is ignored.
     */
    private final byte ReadResponseMotor = 2;
    private final byte ReadResponseIR = 3;
    private final byte ReadResponseIMU = 5;
    private final byte ReadResponseLUX = 6;
    private final byte ReadResponseData = 7;
    private final byte ReadResponseIMUConfig = 9;
    private final byte ReadResponseUSN = 11;
    private final byte ReadResponseCommandCount = 12;
    private final byte ReadResponseCommandNotify = 13;
    private final byte ReadResponseStabilizationConfig = 15;
    private final byte ReadResponseIMUFiltered = 16;

    /**
     * Counts reconnects made since the last connectToRobot; reset there and incremented only in
     * deviceDisconnected.
     */
    private int connectionAttempts;
    /**
     * False until deviceConnected fires; while false, a disconnect counts as a failed attempt and
     * is retried instead of being reported.
     */
    private boolean bHasConnected;
    
    /**
     * While false, IMU notifications are dropped without touching imu or notifying anyone.
     */
    private boolean imuMeasurementsEnabled;
    /**
     * Fed into imu.update and replaced by its return value on each filtered or unfiltered sample;
     * reset to 0 whenever IMU measurements are toggled.
     */
    private long lastIMUTimestamp;
    /**
     * Null until the first IMU sample arrives while measurements are enabled; after that the same
     * object is updated in place and handed to the data manager and listeners each time.
     */
    private IMU imu;

    /**
     * Subscribes to system and battery notifications right away, so readings can arrive before
     * connectToRobot; the connection listener is added only when connecting.
     */
    public BleRobotManager(BluetoothAdapter adapter,
                           RobotDataManager robotDataManager,
                           RobotControllerManager robotControllerManager,
                           Robot robot)
    {
        this.adapter = adapter;
        this.robot = robot;

        this.robotDataManager = robotDataManager;

        this.robotControllerManager = robotControllerManager;
        this.robotControllerManager.listenNotificationSystem(this);
        this.robotControllerManager.listenNotificationBattery(this);
    }

    /**
     * Any exception from the address lookup yields null, and every caller then skips its operation
     * without reporting anything.
     */
    private BluetoothDevice getDevice()
    {
        BluetoothDevice device = null;

        try
        {
            device = adapter.getRemoteDevice(this.robot.getRobotAddress());
        }
        catch(Exception e)
        {
        }

        return device;
    }

    @Override
    public MotorCoordinates getMotorCoordinates(JoystickCoordinates coordinates, int maxThrottlePercentage)
    {
        return new BleMotorCoordinates(coordinates, maxThrottlePercentage);
    }

    @Nullable
    @Override
    public MotorCoordinates getMotorCoordinates(float power, int angle)
    {
        // Power must lie in [-1, 1]. Values outside that range give null, so callers must
        // check the result.
        if(Math.abs(power) > 1.0f)
        {
            return null;
        }

        return new BleMotorCoordinates(power, angle);
    }

    @Override
    public double getDrivingDistance(double leftWheelPower, double rightWheelPower)
    {
        // Don't bother converting if we won't move.
        if(leftWheelPower == 0.0 || rightWheelPower == 0.0)
        {
            // Returns 0 as soon as either wheel is zero, even if the other wheel is powered.
            return 0.0;
        }

        // Calculate the percentage of the combined maximum power of both wheels that will actually get applied.
        double combinedPower = Math.abs(leftWheelPower + rightWheelPower);

        // Fraction of the full power of both wheels; for example 63 and 63 give 126 / 126 = 1.0
        // and 4.5 ft/s, so at 4 Hz one command covers 1.125 ft. Opposite powers cancel: 30 and -30
        // give 0 here.
        double percentage = (combinedPower / (2.0 * BleRobotManager.MAX_MOTOR_POWER));

        double distance = (percentage * BleRobotManager.MAX_FEET_PER_SECOND);

        // Now divide by the configured motor update frequency to get the distance covered by one command.
        distance /= configUpdatesFreq.getMotorUpdateFrequency();

        return distance;
    }

    /**
     * At a motor update frequency of 4 Hz this gives 0.25 s; getDrivingDistance divides by the
     * same frequency, so distance per command is speed times this time.
     */
    @Override
    public double getDrivingTime()
    {
        // Since the refresh rate is in hertz, the time a command will be executed
        // will be 1 divided by how many times a second it can receive data.
        return 1.0 / configUpdatesFreq.getMotorUpdateFrequency();
    }

    /**
     * Gives a zero vector before any IMU sample has been decoded; afterwards it gives the last
     * decoded sample, which stays available even after measurements are disabled because imu is
     * never cleared.
     */
    @Override
    public Robot3DVector getRotation()
    {
        if (imu == null)
            return new BleRobot3DVector(0.0f, 0.0f, 0.0f);

        return imu.getRotation();
    }

    /**
     * Same rules as getRotation: zero until the first IMU sample, then the last decoded value.
     */
    @Override
    public Robot3DVector getAcceleration()
    {
        if (imu == null)
            return new BleRobot3DVector(0.0f, 0.0f, 0.0f);

        return imu.getAcceleration();
    }

    /**
     * Maps a stored icon name to its avatar drawable; a name that AppTextUtils counts as empty,
     * and any name without a case here (TOOTHPASTE_ICON included), gets the default avatar.
     */
    public static void setImageResource(RobotInfo robotInfo, String icon)
    {
        if(AppTextUtils.isEmpty(icon))
        {
            robotInfo.setImageResource(R.drawable.default_avatar_selector);
        }
        else
        {
            switch(icon)
            {
                case RobotManager.MUSUBI_ICON:
                {
                    robotInfo.setImageResource(R.drawable.musubi_avatar_selector);
                }
                break;

                case RobotManager.GOKI_ICON:
                {
                    robotInfo.setImageResource(R.drawable.goki_avatar_selector);
                }
                break;

                case RobotManager.INARI_ICON:
                {
                    robotInfo.setImageResource(R.drawable.inari_avatar_selector);
                }
                break;

                case RobotManager.KS_ICON:
                {
                    robotInfo.setImageResource(R.drawable.ks_avatar_selector);
                }
                break;

                case RobotManager.BARE_ICON:
                {
                    robotInfo.setImageResource(R.drawable.chassis_avatar_selector);
                }
                break;

                case RobotManager.LADYBUG_ICON:
                {
                    robotInfo.setImageResource(R.drawable.ladybug_avatar_selector);
                }
                break;

                case RobotManager.LADYBUG_ALT_ICON:
                {
                    robotInfo.setImageResource(R.drawable.ladybugalt_avatar_selector);
                }
                break;

                case RobotManager.DEFAULT_ICON:
                default:
                {
                    robotInfo.setImageResource(R.drawable.default_avatar_selector);
                }
                break;
            }
        }
    }

    /**
     * Inverse of setImageResource: any drawable id it does not know is stored as DEFAULT_ICON, so
     * a name that setImageResource maps to the default comes back as DEFAULT_ICON after a round
     * trip.
     */
    public static void setIconName(RobotModel model, int imageResource)
    {
        switch(imageResource)
        {
            case R.drawable.chassis_avatar_selector:
            {
                model.setIconName(RobotManager.BARE_ICON);
            }
            break;

            case R.drawable.goki_avatar_selector:
            {
                model.setIconName(RobotManager.GOKI_ICON);
            }
            break;

            case R.drawable.inari_avatar_selector:
            {
                model.setIconName(RobotManager.INARI_ICON);
            }
            break;

            case R.drawable.ks_avatar_selector:
            {
                model.setIconName(RobotManager.KS_ICON);
            }
            break;

            case R.drawable.ladybug_avatar_selector:
            {
                model.setIconName(RobotManager.LADYBUG_ICON);
            }
            break;

            case R.drawable.ladybugalt_avatar_selector:
            {
                model.setIconName(RobotManager.LADYBUG_ALT_ICON);
            }
            break;

            case R.drawable.musubi_avatar_selector:
            {
                model.setIconName(RobotManager.MUSUBI_ICON);
            }
            break;

            default:
            {
                model.setIconName(RobotManager.DEFAULT_ICON);
            }
            break;
        }
    }

    /**
     * Returns early when the state is unchanged, so the timestamp is reset only on a real toggle;
     * after a toggle, the next imu.update starts from 0 rather than from the last sample before
     * the change.
     */
    @Override
    public void enableIMUMeasurements(boolean enable)
    {
        if (enable == imuMeasurementsEnabled)
            return;

        imuMeasurementsEnabled = enable;
        lastIMUTimestamp = 0;
    }

    /**
     * One object may implement several listener interfaces; the checks are independent, so it
     * joins every matching list. A null listener matches none of them and is ignored.
     */
    @Override
    public void addRobotListener(RobotListener listener)
    {
        if(listener instanceof RobotConnectionListener)
        {
            addRobotConnectionListener((RobotConnectionListener)listener);
        }

        if(listener instanceof BatteryLevelListener)
        {
            addBatteryLevelListener((BatteryLevelListener) listener);
        }

        if(listener instanceof RobotMotorStateListener)
        {
            addMotorStateListener((RobotMotorStateListener) listener);
        }

        if(listener instanceof RobotInfraredListener)
        {
            addInfraredListener((RobotInfraredListener) listener);
        }

        if(listener instanceof RobotIMUListener)
        {
            addIMUListener((RobotIMUListener) listener);
        }

        if(listener instanceof RobotLUXListener)
        {
            addLUXListener((RobotLUXListener) listener);
        }
    }

    /**
     * Mirrors addRobotListener; removing a listener that was never added leaves the lists
     * unchanged.
     */
    @Override
    public void removeRobotListener(RobotListener listener)
    {
        if(listener instanceof RobotConnectionListener)
        {
            removeRobotConnectionListener((RobotConnectionListener)listener);
        }

        if(listener instanceof BatteryLevelListener)
        {
            removeBatteryLevelListener((BatteryLevelListener) listener);
        }

        if(listener instanceof RobotMotorStateListener)
        {
            removeMotorStateListener((RobotMotorStateListener) listener);
        }

        if(listener instanceof RobotInfraredListener)
        {
            removeInfraredListener((RobotInfraredListener) listener);
        }

        if(listener instanceof RobotIMUListener)
        {
            removeIMUListener((RobotIMUListener) listener);
        }

        if(listener instanceof RobotLUXListener)
        {
            removeLUXListener((RobotLUXListener) listener);
        }
    }

    /**
     * Uses equals via contains, so registering the same listener twice still gives a single
     * callback per event.
     */
    private void addRobotConnectionListener(RobotConnectionListener listener)
    {
        if(!this.connectionListeners.contains(listener))
        {
            this.connectionListeners.add(listener);
        }
    }

    private void removeRobotConnectionListener(RobotConnectionListener listener)
    {
        this.connectionListeners.remove(listener);
    }

    private void addBatteryLevelListener(BatteryLevelListener listener)
    {
        if(!this.batteryLevelListeners.contains(listener))
        {
            this.batteryLevelListeners.add(listener);
        }
    }

    private void removeBatteryLevelListener(BatteryLevelListener listener)
    {
        this.batteryLevelListeners.remove(listener);
    }

    private void addMotorStateListener(RobotMotorStateListener listener)
    {
        if(!this.motorStateListeners.contains(listener))
        {
            this.motorStateListeners.add(listener);
        }
    }

    private void removeMotorStateListener(RobotMotorStateListener listener)
    {
        this.motorStateListeners.remove(listener);
    }

    private void addInfraredListener(RobotInfraredListener listener)
    {
        if(!this.infraredListeners.contains(listener))
        {
            this.infraredListeners.add(listener);
        }
    }

    private void removeInfraredListener(RobotInfraredListener listener)
    {
        this.infraredListeners.remove(listener);
    }

    private void addLUXListener(RobotLUXListener listener)
    {
        if(!this.luxListeners.contains(listener))
        {
            this.luxListeners.add(listener);
        }
    }

    private void removeLUXListener(RobotLUXListener listener)
    {
        this.luxListeners.remove(listener);
    }

    private void addIMUListener(RobotIMUListener listener)
    {
        if(!this.imuListeners.contains(listener))
        {
            this.imuListeners.add(listener);
        }
    }

    private void removeIMUListener(RobotIMUListener listener)
    {
        this.imuListeners.remove(listener);
    }

    @Override
    public void connectToRobot()
    {
        // Cleared so that a disconnect before the next deviceConnected counts as a failed attempt
        // and is retried, rather than reported; each connect gets its own retries.
        bHasConnected = false;
        // Resetting the counter gives each connect call a fresh set of retries.
        connectionAttempts = 0;

        BluetoothDevice device = getDevice();

        // If the address can't be resolved, no connection is tried and no listener hears anything.
        if(device != null)
        {
            // Registered before connectToDevice so any connection event raised by that call
            // reaches this manager.
            robotControllerManager.addDeviceConnectionListener(this);
            robotControllerManager.connectToDevice(device);
        }
    }

    @Override
    public void disconnectFromRobot()
    {
        // Clears the connected flag, then asks the controller to disconnect and stops listening
        // for connection events; if the address can't be resolved, nothing is sent.
        bHasConnected = false;

        BluetoothDevice device = getDevice();

        if(device != null)
        {
            robotControllerManager.disconnect(device);
            robotControllerManager.removeDeviceConnectionListener(this);
        }
    }

    /**
     * Passes the coordinates straight to the controller along with the stored Robot.
     */
    @Override
    public void driveRobotMotors(MotorCoordinates coordinates)
    {
        if(robotControllerManager != null)
        {
            robotControllerManager.driveRobotMotors(robot, coordinates);
        }
    }

    @Override
    public void stopDrivingRobotMotors()
    {
        if(robotControllerManager != null)
        {
            robotControllerManager.stopDrivingRobotMotors(robot);
        }
    }

    /**
     * Sends the colour to the robot's LED; LED read responses are not decoded in
     * systemCharacteristicChanged.
     */
    @Override
    public void setRobotEyeColor(LEDColor color)
    {
        if(robotControllerManager != null)
        {
            robotControllerManager.setLEDColor(robot, color);
        }
    }

    /**
     * The outgoing code is stored as well, in the same addInfraredData store that receives
     * incoming infrared, and this happens whether or not the controller is set.
     */
    @Override
    public void sendInfrared(Infrared infrared)
    {
        if(robotControllerManager != null)
        {
            robotControllerManager.sendInfrared(robot, infrared);
        }

        this.robotDataManager.addInfraredData(infrared);
    }

    /**
     * For example "a-b-c" is sent as "abc".
     */
    @Override
    public void setUUID(String uuid)
    {
        if(robotControllerManager != null)
        {
            // Our internal identifier doesn't contain "-" characters
            robotControllerManager.setRobotUUID(robot, uuid.replace("-", ""));
        }
    }

    /**
     * The callback receives the first byte of the read value, or 0 if the value is empty; if the
     * device can't be resolved, the callback is never called.
     */
    @Override
    public void readBatteryLevel(final BatteryLevelCallback callback)
    {
        BluetoothDevice device = getDevice();

        if(device != null)
        {
            this.robotControllerManager.readBatteryLevel(device, new RobotControllerManager.ReadValueListener()
            {
                @Override
                public void readValue(byte[] data)
                {
                    callback.batteryLevelRead(getBatteryLevel(data));
                }
            });
        }
    }

    /**
     * Decodes the value as UTF-8 and keeps the text before the first space, so "X Y" gives "X"; a
     * value with no space is returned whole, and an empty value gives an empty string.
     */
    @Override
    public void readFirmwareVersion(final FirmwareVersionCallback callback)
    {
        BluetoothDevice device = getDevice();

        if(device != null)
        {
            this.robotControllerManager.readFirmwareVersion(device, new RobotControllerManager.ReadValueListener()
            {
                @Override
                public void readValue(byte[] data)
                {
                    String firmwareString = new String(data, StandardCharsets.UTF_8);

                    // We only care about firmware version.
                    callback.firmwareVersionRead(firmwareString.split(" ")[0]);
                }
            });
        }
    }

    /**
     * Only sends the request; the answer arrives later as an IMU-config notification and replaces
     * robotIMUConfig in systemCharacteristicChanged.
     */
    @Override
    public void readRobotConfiguration()
    {
        if(robotControllerManager != null)
        {
            robotControllerManager.requestIMUConfiguration(robot);
        }
    }

    @Override
    public void setConfigUpdatesFreq(ConfigUpdatesFreq configUpdatesFreq)
    {
        if(robotControllerManager != null)
        {
            // The local copy changes only after the value is sent, so the distance and time
            // figures follow the frequency actually requested.
            robotControllerManager.setConfigUpdatesFreq(robot, configUpdatesFreq);

            this.configUpdatesFreq = configUpdatesFreq;
        }
    }

    private void updateBatteryListeners(int batteryLevel)
    {
        // Iterating a copy avoids a ConcurrentModificationException when a listener changes the
        // list during its callback; the same pattern is used by every update method below.
        for(BatteryLevelListener listener : new ArrayList<>(batteryLevelListeners))
        {
            if(listener != null)
            {
                listener.batteryLevelChanged(this, batteryLevel);
            }
        }
    }

    private void updateMotorStateListeners(MotorState motorState)
    {
        for(RobotMotorStateListener listener : new ArrayList<>(motorStateListeners))
        {
            if(listener != null)
            {
                listener.motorStateChanged(this, motorState);
            }
        }
    }

    private void updateInfraredListeners(Infrared infrared)
    {
        for(RobotInfraredListener listener : new ArrayList<>(infraredListeners))
        {
            if(listener != null)
            {
                listener.infraredChanged(this, infrared);
            }
        }
    }

    private void updateIMUListeners(IMU imu)
    {
        for(RobotIMUListener listener : new ArrayList<>(imuListeners))
        {
            if(listener != null)
            {
                listener.imuChanged(this, imu);
            }
        }
    }

    private void updateLUXListeners(LUX lux)
    {
        for(RobotLUXListener listener : new ArrayList<>(luxListeners))
        {
            if(listener != null)
            {
                listener.luxChanged(this, lux);
            }
        }
    }

    /**
     * Connection listeners get connectedToRobot or disconnectedFromRobot depending on the state;
     * any other state value notifies no one.
     */
    private void updateRobotConnectionListeners(String address, RobotConnectionState connectionState)
    {
        for(RobotConnectionListener listener : new ArrayList<>(connectionListeners))
        {
            if(listener != null)
            {
                if(connectionState == RobotConnectionState.CONNECTED)
                {
                    listener.connectedToRobot(this, address);
                }
                else if (connectionState == RobotConnectionState.DISCONNECTED)
                {
                    listener.disconnectedFromRobot(this, address);
                }
            }
        }
    }

    /**
     * Reads the first byte as a signed Java byte, so raw values 0 to 127 come through unchanged
     * while 0xFF becomes -1; an empty array gives 0.
     */
    private int getBatteryLevel(byte[] data)
    {
        int batteryLevel = 0;

        if(data.length >= 1)
        {
            batteryLevel = data[0];
        }

        return batteryLevel;
    }

    /**
     * Drops the response-type byte: {2, a, b} becomes {a, b}. The array must hold at least one
     * byte, and an array of length 1 gives an empty payload.
     */
    private byte[] getPayloadFromArray(byte[] data)
    {
        byte[] payload = new byte[data.length - 1];

        for (int i = 1; i < data.length; i++)
        {
            payload[i - 1] = data[i];
        }

        return payload;
    }

    /**
     * From here on, disconnects are reported instead of retried; connectionAttempts is left as it
     * was.
     */
    @Override
    public void deviceConnected(BluetoothDevice device)
    {
        bHasConnected = true;

        updateRobotConnectionListeners(device.getAddress(), RobotConnectionState.CONNECTED);
    }

    /**
     * Before the first successful connection, drops are retried: drops one to three each reconnect
     * (attempts 1, 2, 3), and the fourth is reported as DISCONNECTED. Once connected, any drop is
     * reported at once.
     */
    @Override
    public void deviceDisconnected(BluetoothDevice device)
    {
        // Attempt to immediately reconnect
        if (!bHasConnected && connectionAttempts < MAX_CONNECTION_ATTEMPTS)
        {
            connectionAttempts++;
            robotControllerManager.connectToDevice(device);
        }
        else
            updateRobotConnectionListeners(device.getAddress(), RobotConnectionState.DISCONNECTED);
    }

    @Override
    public void batteryCharacteristicChanged(String uuidString, byte[] data)
    {
        // Battery notifications use the same first-byte rule as readBatteryLevel.
        updateBatteryListeners(getBatteryLevel(data));
    }

    /**
     * The characteristic UUID is not consulted; only the first byte selects the decoding, and an
     * empty array is ignored.
     */
    @Override
    public void systemCharacteristicChanged(String uuidString, byte[] data)
    {
        if (data.length <= 0)
            return;

        // the primary byte in the array indicates the response type.
        switch (data[0])
        {
            case ReadResponseLED:
                // Not handled
                break;

            case ReadResponseMotor: {
                byte[] payload = getPayloadFromArray(data);

                BleMotorState motorState = new BleMotorState(payload);

                this.robotDataManager.addMotorData(motorState);
                this.updateMotorStateListeners(motorState);

            } break;

            case ReadResponseIR: {

                // Bytes 1 to 3 are read directly, so an infrared notification must carry at least
                // four bytes.
                BleInfrared infrared = new BleInfrared(data[1], data[2], data[3]);

                this.robotDataManager.addInfraredData(infrared);
                this.updateInfraredListeners(infrared);

            } break;

            case ReadResponseIMU:
            case ReadResponseIMUFiltered:{
                // IMU samples are dropped while measurements are disabled.
                if (!imuMeasurementsEnabled)
                    break;

                // The filter flag is true only for the filtered IMU response type.
                boolean useFilter = data[0] == ReadResponseIMUFiltered;
                byte[] payload = getPayloadFromArray(data);

                // The first sample builds the IMU with the current config; later samples update it
                // and store the returned timestamp for the next call.
                if (imu == null)
                    imu = new BleIMU(robotIMUConfig, payload, useFilter);
                else
                    lastIMUTimestamp = imu.update(robotIMUConfig, payload, lastIMUTimestamp, useFilter);

                this.robotDataManager.addIMUData(imu);
                this.updateIMUListeners(imu);

            } break;

            case ReadResponseLUX: {

                // Two bytes, little-endian: {6, 0xE8, 0x03} gives 0x03E8 = 1000, below
                // MAX_LUX_VALUE.
                byte[] luxData = { data[1], data[2] };
                BleLUX lux = new BleLUX(ByteArrayUtils.fromByteArrayToShort(luxData, ByteOrder.LITTLE_ENDIAN));

                this.robotDataManager.addLUXData(lux);
                this.updateLUXListeners(lux);

            } break;

            case ReadResponseData:
                // Not handled
                break;

            case ReadResponseIMUConfig:
                // The first two payload bytes are passed through raw as the scales, and any
                // nonzero third byte means true; the new config is used from the next IMU sample
                // on.
                byte[] payload = getPayloadFromArray(data);

                robotIMUConfig = new BleIMUConfig(
                        payload[0],
                        payload[1],
                        payload[2] != 0);
                break;

            case ReadResponseUSN:
                // Not handled
                break;

            case ReadResponseCommandCount:
                // Not handled
                break;

            case ReadResponseCommandNotify:
                // Not handled
                break;

            case ReadResponseStabilizationConfig:
                // Not handled
                break;
        }
    }

    @Override
    public RobotDataManager getRobotDataManager()
    {
        return this.robotDataManager;
    }

    /**
     * Clears the five reading listener lists but not connectionListeners, so connection listeners
     * stay registered.
     */
    @Override
    public void clearListeners()
    {
        this.batteryLevelListeners.clear();
        this.motorStateListeners.clear();
        this.infraredListeners.clear();
        this.imuListeners.clear();
        this.luxListeners.clear();
    }
}
