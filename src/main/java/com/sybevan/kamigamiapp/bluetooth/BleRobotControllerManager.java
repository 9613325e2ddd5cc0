package com.sybevan.kamigamiapp.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.models.BleMotorCoordinates;
import com.sybevan.kamigamiapp.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigamiapp.managers.robot.models.IMUConfig;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.GattCharacteristicReadCallback;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.GattManager;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.GattOperationBundle;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations.GattDescriptorWriteOperation;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations.GattReadOperation;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations.GattSetNotificationOperation;
import com.sybevan.kamigamiapp.utils.bluetooth.gatt.operations.GattWriteOperation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The robot controller over GattManager's one-at-a-time GATT queue. Once a connected robot's
 * services are discovered it subscribes to the control NOTIFY and the battery level
 * characteristics and reports the device connected; any loss of the link reports it disconnected.
 * Listeners are called on the thread the GATT callback arrives on.
 *
 * Every command is one write to the WRITE characteristic: byte 0 is its RobotCommand code, the
 * values follow at the offsets below. The layouts live only here (offsets and the static *Packet
 * methods), so whatever reads the commands uses the same ones.
 */
public class BleRobotControllerManager implements RobotControllerManager,
        GattManager.ServicesDiscoveredListener, GattManager.ConnectionFailedListener,
        GattManager.CharacteristicChangedListener {

    // EyeColor: red, green, blue.
    public static final int LED_RED = 1;
    /**
     * Each packet's length is its last offset plus one, e.g. EyeColor is 4 bytes: code, red,
     * green, blue.
     */
    public static final int LED_GREEN = 2;
    public static final int LED_BLUE = 3;
    // MotorDirect and MotorStabilized: left and right power, -MAX_MOTOR_POWER..MAX_MOTOR_POWER.
    public static final int MOTOR_LEFT = 1;
    public static final int MOTOR_RIGHT = 2;
    // MotorStabilized only: the reference yaw, an int16 in REF_YAW_ORDER (the order the robot's
    // motor state reports its yaw rate in).
    public static final int MOTOR_REF_YAW = 3;
    /**
     * Only the yaw short is affected by this order; the power bytes are single bytes.
     */
    public static final ByteOrder REF_YAW_ORDER = ByteOrder.BIG_ENDIAN;
    // IR: id and command of the shot.
    public static final int IR_ID = 1;
    public static final int IR_COMMAND = 2;
    // ConfigUpdates: the four update frequencies in Hz, 0 stops that stream.
    public static final int UPDATES_IMU = 1;
    public static final int UPDATES_LUX = 2;
    public static final int UPDATES_MOTOR = 3;
    public static final int UPDATES_IMU_FILTERED = 4;
    // ConfigIMU: acceleration scale code, rotation scale code, filtering 1/0; the robot's
    // IMUConfig answer uses the same offsets after its response byte.
    public static final int IMU_CONFIG_ACCELERATION = 1;
    public static final int IMU_CONFIG_ROTATION = 2;
    public static final int IMU_CONFIG_FILTERED = 3;
    // UpdateUSN: the robot's UUID, 16 bytes in printed order.
    public static final int UUID_BYTES = 1;
    public static final int UUID_LENGTH = 16;
    // ReadResponse: the RobotReadResponse code the robot should answer with.
    public static final int READ_RESPONSE_CODE = 1;
    // Data: the volatile data bytes.
    public static final int DATA_BYTES = 1;

    private final BluetoothAdapter adapter;
    private final GattManager gattManager;
    /**
     * Used only to report a disconnect after disconnect() has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners may add or remove themselves from inside a callback while the
     * list is being iterated.
     */
    private final List<DeviceConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile because these are set from the caller's thread and read on the GATT callback
     * thread.
     */
    private volatile SystemCharacteristicListener systemListener;
    private volatile BatteryCharacteristicListener batteryListener;

    public BleRobotControllerManager(Context context) {
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // This instance owns its GattManager and is registered for all three kinds of callback.
        this.gattManager = new GattManager.GattManagerBuilder().build(context);
        gattManager.addServicesDiscoveredListener(this);
        gattManager.addConnectionFailedListener(this);
        gattManager.addCharacteristicChangedListener(this);
    }

    //<editor-fold desc="Packets">

    public static byte[] ledColorPacket(LEDColor color) {
        byte[] packet = new byte[LED_BLUE + 1];
        packet[0] = RobotCommand.EyeColor.getCode();
        packet[LED_RED] = color.getRed();
        packet[LED_GREEN] = color.getGreen();
        packet[LED_BLUE] = color.getBlue();
        return packet;
    }

    public static byte[] motorPacket(MotorCoordinates coordinates) {
        boolean stabilized = coordinates.isStabilized();
        // Direct is 3 bytes; stabilized is 5 bytes, because the yaw short takes offsets 3 and 4.
        // For example, a ref yaw of 258 writes 1 then 2.
        ByteBuffer packet = ByteBuffer.allocate(stabilized ? MOTOR_REF_YAW + 2 : MOTOR_RIGHT + 1).order(REF_YAW_ORDER);
        // Absolute puts, so the buffer position is never used and array() returns the whole
        // packet.
        packet.put(0, (stabilized ? RobotCommand.MotorStabilized : RobotCommand.MotorDirect).getCode());
        packet.put(MOTOR_LEFT, toMotorPower(coordinates.getLeft()));
        packet.put(MOTOR_RIGHT, toMotorPower(coordinates.getRight()));
        if (stabilized) {
            packet.putShort(MOTOR_REF_YAW, coordinates.getRefYaw());
        }
        return packet.array();
    }

    /**
     * A motor value of -1..1 on the robot's power scale, e.g. 0.8 gives 50.
     */
    public static byte toMotorPower(float value) {
        // Values are not clamped. A rounded result outside -128..127 wraps in the byte cast.
        return (byte) Math.round(value * RobotManager.MAX_MOTOR_POWER);
    }

    public static byte[] infraredPacket(Infrared infrared) {
        byte[] packet = new byte[IR_COMMAND + 1];
        packet[0] = RobotCommand.IR.getCode();
        // Only the low byte of the id and command is sent.
        packet[IR_ID] = (byte) infrared.getId();
        packet[IR_COMMAND] = (byte) infrared.getCommand();
        return packet;
    }

    public static byte[] configUpdatesPacket(ConfigUpdatesFreq updatesFreq) {
        byte[] packet = new byte[UPDATES_IMU_FILTERED + 1];
        packet[0] = RobotCommand.ConfigUpdates.getCode();
        packet[UPDATES_IMU] = updatesFreq.getImuUpdateFrequency();
        packet[UPDATES_LUX] = updatesFreq.getLuxUpdateFrequency();
        packet[UPDATES_MOTOR] = updatesFreq.getMotorUpdateFrequency();
        packet[UPDATES_IMU_FILTERED] = updatesFreq.getImuFilteredUpdateFrequency();
        return packet;
    }

    public static byte[] imuConfigPacket(IMUConfig imuConfig) {
        byte[] packet = new byte[IMU_CONFIG_FILTERED + 1];
        packet[0] = RobotCommand.ConfigIMU.getCode();
        packet[IMU_CONFIG_ACCELERATION] = imuConfig.getAccelerationScale().getCode();
        packet[IMU_CONFIG_ROTATION] = imuConfig.getRotationScale().getCode();
        // Filtering is sent as 1 or 0.
        packet[IMU_CONFIG_FILTERED] = (byte) (imuConfig.isIMUFiltered() ? 1 : 0);
        return packet;
    }

    /**
     * @param uuid 32 hex digits, without dashes
     */
    public static byte[] uuidPacket(String uuid) {
        byte[] packet = new byte[UUID_BYTES + UUID_LENGTH];
        packet[0] = RobotCommand.UpdateUSN.getCode();
        // Needs at least 32 characters. Shorter input throws StringIndexOutOfBoundsException, a
        // non-hex pair or a dash throws NumberFormatException, and characters past 32 are ignored.
        // For example, "ff" parses to 255 and is sent as byte -1.
        for (int i = 0; i < UUID_LENGTH; i++) {
            packet[UUID_BYTES + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        }
        return packet;
    }

    public static byte[] readResponsePacket(RobotReadResponse response) {
        byte[] packet = new byte[READ_RESPONSE_CODE + 1];
        packet[0] = RobotCommand.ReadResponse.getCode();
        packet[READ_RESPONSE_CODE] = response.getCode();
        return packet;
    }

    public static byte[] dataPacket(byte[] data) {
        // Empty data gives a one-byte packet holding only the code.
        byte[] packet = new byte[DATA_BYTES + data.length];
        packet[0] = RobotCommand.Data.getCode();
        System.arraycopy(data, 0, packet, DATA_BYTES, data.length);
        return packet;
    }

    //</editor-fold>

    //<editor-fold desc="Connection">

    @Override
    public void connectToDevice(BluetoothDevice device) {
        gattManager.connect(device);
    }

    /**
     * Closing the link sends no callback, so the disconnection is reported from the main looper
     * once this call has returned, like the link's own events.
     */
    @Override
    public void disconnect(final BluetoothDevice device) {
        gattManager.disconnect(device);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateDisconnected(device);
            }
        });
    }

    @Override
    public void addDeviceConnectionListener(DeviceConnectionListener connectionListener) {
        // Reconnecting adds the same listener again; it is kept once.
        if (!connectionListeners.contains(connectionListener)) {
            connectionListeners.add(connectionListener);
        }
    }

    @Override
    public void removeDeviceConnectionListener(DeviceConnectionListener connectionListener) {
        connectionListeners.remove(connectionListener);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, List<BluetoothGattService> services) {
        // Queued ahead of anything sent after deviceConnected, so the robot's answers are heard.
        GattOperationBundle bundle = new GattOperationBundle();
        subscribe(bundle, device, Services.ROBOT_CONTROL, Characteristics.NOTIFY);
        subscribe(bundle, device, Services.ROBOT_BATTERY, Characteristics.ROBOT_BATTERY_LEVEL);
        gattManager.queue(bundle);

        for (DeviceConnectionListener listener : connectionListeners) {
            listener.deviceConnected(device);
        }
    }

    private void subscribe(GattOperationBundle bundle, BluetoothDevice device, Services service,
                           Characteristics characteristic) {
        // Both steps are needed: enabling notification locally only lets Android deliver them,
        // while writing the descriptor makes the robot send them.
        bundle.addOperation(new GattSetNotificationOperation(device, service.getUUID(), characteristic.getUUID(), true));
        bundle.addOperation(new GattDescriptorWriteOperation(device, service.getUUID(), characteristic.getUUID(),
                Descriptors.NOTIFY.getUUID(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
    }

    /**
     * GattManager reports every disconnection here: a failed connection as well as a lost link.
     */
    @Override
    public void onConnectionFailed(BluetoothDevice device) {
        updateDisconnected(device);
    }

    private void updateDisconnected(BluetoothDevice device) {
        for (DeviceConnectionListener listener : connectionListeners) {
            listener.deviceDisconnected(device);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Notifications and reads">

    @Override
    public void listenNotificationBattery(BatteryCharacteristicListener listener) {
        // One listener per kind: a new one replaces the old, and null stops delivery.
        this.batteryListener = listener;
    }

    @Override
    public void listenNotificationSystem(SystemCharacteristicListener listener) {
        this.systemListener = listener;
    }

    @Override
    public void onCharacteristicChanged(String address, BluetoothGattCharacteristic characteristic) {
        String uuid = characteristic.getUuid().toString();
        // Each field is read once so that the null check and the call see the same listener.
        SystemCharacteristicListener system = systemListener;
        BatteryCharacteristicListener battery = batteryListener;

        // A notification from any other characteristic, or one that arrives while no listener is
        // set, is dropped.
        if (characteristic.getUuid().equals(Characteristics.NOTIFY.getUUID()) && system != null) {
            system.systemCharacteristicChanged(uuid, characteristic.getValue());
        } else if (characteristic.getUuid().equals(Characteristics.ROBOT_BATTERY_LEVEL.getUUID()) && battery != null) {
            battery.batteryCharacteristicChanged(uuid, characteristic.getValue());
        }
    }

    @Override
    public void readBatteryLevel(BluetoothDevice device, ReadValueListener listener) {
        read(device, Services.ROBOT_BATTERY, Characteristics.ROBOT_BATTERY_LEVEL, listener);
    }

    @Override
    public void readFirmwareVersion(BluetoothDevice device, ReadValueListener listener) {
        read(device, Services.SYSTEM, Characteristics.SYSTEM_FIRMWARE_VERSION, listener);
    }

    private void read(BluetoothDevice device, Services service, Characteristics characteristic,
                      final ReadValueListener listener) {
        gattManager.queue(new GattReadOperation(device, service.getUUID(), characteristic.getUUID(),
                new GattCharacteristicReadCallback() {
                    @Override
                    public void call(BluetoothGattCharacteristic characteristic) {
                        // Called on the thread the GATT callback arrives on.
                        listener.readValue(characteristic.getValue());
                    }
                }));
    }

    //</editor-fold>

    //<editor-fold desc="Commands">

    private void send(Robot robot, byte[] packet) {
        // getRemoteDevice throws IllegalArgumentException for an address that is not a valid
        // Bluetooth address.
        BluetoothDevice device = adapter.getRemoteDevice(robot.getRobotAddress());
        // Writes go through the queue one at a time, in the order they are sent.
        gattManager.queue(new GattWriteOperation(device, Services.ROBOT_CONTROL.getUUID(),
                Characteristics.WRITE.getUUID(), packet));
    }

    @Override
    public void setLEDColor(Robot robot, LEDColor color) {
        send(robot, ledColorPacket(color));
    }

    @Override
    public void driveRobotMotors(Robot robot, MotorCoordinates coordinates) {
        send(robot, motorPacket(coordinates));
    }

    @Override
    public void stopDrivingRobotMotors(Robot robot) {
        // Zero power on both motors.
        send(robot, motorPacket(new BleMotorCoordinates(0.0f, 0.0f)));
    }

    @Override
    public void sendInfrared(Robot robot, Infrared infrared) {
        send(robot, infraredPacket(infrared));
    }

    @Override
    public void requestVolatileData(Robot robot) {
        send(robot, readResponsePacket(RobotReadResponse.Data));
    }

    @Override
    public void setVolatileData(Robot robot, byte[] data) {
        send(robot, dataPacket(data));
    }

    @Override
    public void requestIMUConfiguration(Robot robot) {
        send(robot, readResponsePacket(RobotReadResponse.IMUConfig));
    }

    @Override
    public void setIMUConfiguration(Robot robot, IMUConfig imuConfig) {
        send(robot, imuConfigPacket(imuConfig));
    }

    @Override
    public void setConfigUpdatesFreq(Robot robot, ConfigUpdatesFreq updatesFreq) {
        send(robot, configUpdatesPacket(updatesFreq));
    }

    @Override
    public void setRobotUUID(Robot robot, String uuid) {
        send(robot, uuidPacket(uuid));
    }

    @Override
    public void requestCommandCount(Robot robot) {
        send(robot, readResponsePacket(RobotReadResponse.CommandCount));
    }

    //</editor-fold>
}
