// Stand-in for the walking robot, the Bluetooth LE device no machine here has: a plain test-side
// robot on Robolectric's Bluetooth shadows (ShadowBluetoothLeScanner, ShadowBluetoothDevice,
// ShadowBluetoothGatt). It advertises like a robot, accepts GATT connections with the robot's
// control, battery and device information services, reads the app's commands with the layouts of
// BleRobotControllerManager and answers in the packets BleRobotManager decodes.
//
// Everything happens on the main looper (connections, answers, the update streams), so a test
// moves time with shadowOf(Looper.getMainLooper()).idle() / idleFor(...). Any connection to its
// address gets these services, so a firmware (DFU) connection finds no DFU service.
package com.sybevan.kamigamiapp.standin;

import static com.sybevan.kamigamiapp.bluetooth.BleRobotControllerManager.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.sybevan.kamigamiapp.bluetooth.RobotControllerManager.Characteristics;
import com.sybevan.kamigamiapp.bluetooth.RobotControllerManager.Descriptors;
import com.sybevan.kamigamiapp.bluetooth.RobotControllerManager.RobotCommand;
import com.sybevan.kamigamiapp.bluetooth.RobotControllerManager.RobotReadResponse;
import com.sybevan.kamigamiapp.bluetooth.RobotControllerManager.Services;
import com.sybevan.kamigamiapp.managers.robot.models.BleInfrared;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.IMUConfig;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInRobot {

    public static final String UNSUPPORTED_NAME = "KRB0002";

    // BleRobotManager's response type for filtered IMU samples (not in RobotReadResponse).
    private static final byte IMU_FILTERED = 16;
    // The status of a connection attempt that failed.
    private static final int GATT_ERROR = 133;
    // Flags, then manufacturer data C0 02 + the 16 UUID bytes.
    private static final int ADVERT_UUID = 7;

    private final String address;
    private final String name;
    private final byte[] advert = new byte[ADVERT_UUID + UUID_LENGTH];
    private final Handler main = new Handler(Looper.getMainLooper());

    private final BluetoothGattService[] services;
    private final BluetoothGattCharacteristic notify;
    private final BluetoothGattCharacteristic batteryLevel;
    private final BluetoothGattCharacteristic firmware;

    // Open connections and the characteristics each one subscribed to.
    private final Map<BluetoothGatt, Set<UUID>> links = new LinkedHashMap<>();
    // Connection attempts made while out of reach; they connect when it comes back.
    private final List<BluetoothGatt> waiting = new ArrayList<>();
    private boolean inReach = true;
    private boolean refusing;

    // What the app sent; a game's scheduler sends from its own thread.
    private final List<byte[]> commands = new CopyOnWriteArrayList<>();
    private volatile LEDColor eyeColor;
    private volatile byte leftPower;
    private volatile byte rightPower;
    private volatile boolean stabilized;
    private final List<Infrared> infraredShots = new CopyOnWriteArrayList<>();
    // Laid out as its IMUConfig answer: 2 G, 2000 dps, filtered until told otherwise.
    private final byte[] imuConfig = new byte[IMU_CONFIG_FILTERED + 1];

    // What a run sets.
    private int lux = 512;
    private float[] acceleration = {0f, 0f, 1f};
    private float[] angularRate = {0f, 0f, 0f};
    private byte[] motorFeedback;

    private final Stream imuStream = new Stream(UPDATES_IMU) {
        byte[] packet() { return imuPacket(RobotReadResponse.IMU.getCode()); }
    };
    private final Stream imuFilteredStream = new Stream(UPDATES_IMU_FILTERED) {
        byte[] packet() { return imuPacket(IMU_FILTERED); }
    };
    private final Stream luxStream = new Stream(UPDATES_LUX) {
        byte[] packet() {
            return ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN)
                    .put(RobotReadResponse.LUX.getCode()).putShort((short) lux).array();
        }
    };
    private final Stream motorStream = new Stream(UPDATES_MOTOR) {
        byte[] packet() {
            byte left = motorFeedback != null ? motorFeedback[0] : leftPower;
            byte right = motorFeedback != null ? motorFeedback[1] : rightPower;
            // Raw PWM pairs (A - B) follow the powers; stabilized adds yaw rate and mix, both 0.
            ByteBuffer packet = ByteBuffer.allocate(stabilized ? 14 : 8).order(ByteOrder.BIG_ENDIAN)
                    .put(RobotReadResponse.Motor.getCode()).put(left).put((byte) 0).put(right).put((byte) 0)
                    .put((byte) (stabilized ? 1 : 0)).put(left).put(right);
            return packet.array();
        }
    };
    private final Stream[] streams = {imuStream, imuFilteredStream, luxStream, motorStream};

    public StandInRobot(String address, String name) {
        this.address = address;
        this.name = name;
        System.arraycopy(new byte[]{2, 1, 6, 19, (byte) 0xFF, (byte) 0xC0, 0x02}, 0, advert, 0, ADVERT_UUID);
        imuConfig[0] = RobotReadResponse.IMUConfig.getCode();
        imuConfig[IMU_CONFIG_ACCELERATION] = IMUConfig.AccelerationScale.ACCELERATION_SCALE_2G.getCode();
        imuConfig[IMU_CONFIG_ROTATION] = IMUConfig.RotationScale.ROTATION_SCALE_2000DPS.getCode();
        imuConfig[IMU_CONFIG_FILTERED] = 1;

        BluetoothGattService control = new BluetoothGattService(Services.ROBOT_CONTROL.getUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        control.addCharacteristic(new BluetoothGattCharacteristic(Characteristics.WRITE.getUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = notifying(control, Characteristics.NOTIFY, 0);
        BluetoothGattService battery = new BluetoothGattService(Services.ROBOT_BATTERY.getUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        batteryLevel = notifying(battery, Characteristics.ROBOT_BATTERY_LEVEL, BluetoothGattCharacteristic.PROPERTY_READ);
        BluetoothGattService system = new BluetoothGattService(Services.SYSTEM.getUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        firmware = new BluetoothGattCharacteristic(Characteristics.SYSTEM_FIRMWARE_VERSION.getUUID(),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        system.addCharacteristic(firmware);
        services = new BluetoothGattService[]{control, battery, system};

        // The level stays at a fixed 80 percent until setBattery is called, while a real robot
        // reports its own measured level.
        setBattery(80);
        setFirmware("0.34");
    }

    private static BluetoothGattCharacteristic notifying(BluetoothGattService service, Characteristics uuid, int properties) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid.getUUID(),
                properties | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(Descriptors.NOTIFY.getUUID(),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /**
     * Makes it findable by a scan and connectable (Bluetooth must be on, for the scanner).
     */
    public StandInRobot advertise(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connecting);
        // The scan hands out this very array, so a UUID written later is advertised on the next scan.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advert), -50, 0L));
        return this;
    }

    //<editor-fold desc="Link">

    private void connecting(final BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
        }
        shadow.allowCharacteristicNotification(notify);
        shadow.allowCharacteristicNotification(batteryLevel);
        shadow.setGattCallback(new Link(shadow.getGattCallback()));
        if (refusing) {
            main.post(() -> shadowOf(gatt).getGattCallback()
                    .onConnectionStateChange(gatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED));
        } else if (inReach) {
            main.post(() -> connect(gatt));
        } else {
            waiting.add(gatt);
        }
    }

    private void connect(BluetoothGatt gatt) {
        if (!shadowOf(gatt).isClosed()) {
            links.put(gatt, new HashSet<>());
            shadowOf(gatt).notifyConnection(address);
        }
    }

    /**
     * Goes out of reach: every open link is lost, and new connection attempts wait.
     */
    public void dropLink() {
        inReach = false;
        for (Stream stream : streams) {
            stream.set(0);
        }
        for (BluetoothGatt gatt : new ArrayList<>(links.keySet())) {
            links.remove(gatt);
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /**
     * Back in reach: connection attempts made meanwhile connect.
     */
    public void comeBack() {
        inReach = true;
        for (BluetoothGatt gatt : waiting) {
            main.post(() -> connect(gatt));
        }
        waiting.clear();
    }

    /**
     * Fails every new connection attempt (status 133, disconnected), as a robot that drops the link
     * before it is up.
     */
    public void refuseConnections() {
        refusing = true;
    }

    public boolean isConnected() {
        links.keySet().removeIf(gatt -> !shadowOf(gatt).isConnected());
        return !links.isEmpty();
    }

    private void send(BluetoothGattCharacteristic characteristic, byte[] packet) {
        for (Map.Entry<BluetoothGatt, Set<UUID>> link : new ArrayList<>(links.entrySet())) {
            if (link.getValue().contains(characteristic.getUuid()) && shadowOf(link.getKey()).isConnected()) {
                characteristic.setValue(packet);
                shadowOf(link.getKey()).getGattCallback().onCharacteristicChanged(link.getKey(), characteristic, packet);
            }
        }
    }

    /**
     * Sees the app's writes before passing every event on to the app's callback.
     */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(gatt);
            }
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Read before the app's queue sends its next write from this callback.
            if (characteristic.getUuid().equals(Characteristics.WRITE.getUUID())) {
                command(characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Set<UUID> subscribed = links.get(gatt);
            if (subscribed != null && descriptor.getUuid().equals(Descriptors.NOTIFY.getUUID())) {
                if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    subscribed.add(descriptor.getCharacteristic().getUuid());
                } else {
                    subscribed.remove(descriptor.getCharacteristic().getUuid());
                }
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            app.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            app.onMtuChanged(gatt, mtu, status);
        }
    }

    //</editor-fold>

    //<editor-fold desc="Commands">

    private void command(byte[] packet) {
        commands.add(packet);
        byte code = packet[0];
        if (code == RobotCommand.EyeColor.getCode()) {
            eyeColor = new BleLEDColor(packet[LED_RED], packet[LED_GREEN], packet[LED_BLUE]);
        } else if (code == RobotCommand.MotorDirect.getCode() || code == RobotCommand.MotorStabilized.getCode()) {
            leftPower = packet[MOTOR_LEFT];
            rightPower = packet[MOTOR_RIGHT];
            stabilized = code == RobotCommand.MotorStabilized.getCode();
        } else if (code == RobotCommand.IR.getCode()) {
            infraredShots.add(new BleInfrared(packet[IR_COMMAND], packet[IR_ID]));
        } else if (code == RobotCommand.ReadResponse.getCode()
                && packet[READ_RESPONSE_CODE] == RobotReadResponse.IMUConfig.getCode()) {
            final byte[] answer = imuConfig.clone();
            main.post(() -> send(notify, answer));
        } else if (code == RobotCommand.ConfigIMU.getCode()) {
            System.arraycopy(packet, IMU_CONFIG_ACCELERATION, imuConfig, IMU_CONFIG_ACCELERATION, 3);
        } else if (code == RobotCommand.ConfigUpdates.getCode()) {
            for (Stream stream : streams) {
                stream.set(packet[stream.offset] & 0xFF);
            }
        } else if (code == RobotCommand.UpdateUSN.getCode()) {
            System.arraycopy(packet, UUID_BYTES, advert, ADVERT_UUID, UUID_LENGTH);
        }
    }

    /**
     * Sends its packet at the frequency the app set (in Hz) while a link is open.
     */
    private abstract class Stream implements Runnable {
        final int offset;
        int hz;

        Stream(int offset) {
            this.offset = offset;
        }

        abstract byte[] packet();

        void set(int hz) {
            main.removeCallbacks(this);
            this.hz = hz;
            if (hz > 0) {
                main.postDelayed(this, 1000 / hz);
            }
        }

        @Override
        public void run() {
            if (isConnected()) {
                send(notify, packet());
                main.postDelayed(this, 1000 / hz);
            } else {
                hz = 0;
            }
        }
    }

    private byte[] imuPacket(byte type) {
        int g = IMUConfig.AccelerationScale.fromByte(imuConfig[IMU_CONFIG_ACCELERATION]).getFactor();
        int dps = IMUConfig.RotationScale.fromByte(imuConfig[IMU_CONFIG_ROTATION]).getFactor();
        ByteBuffer packet = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put(type);
        for (float value : acceleration) {
            packet.putShort(raw(value, g));
        }
        for (float value : angularRate) {
            packet.putShort(raw(value, dps));
        }
        return packet.array();
    }

    // The inverse of BleIMU's scaling: value * 32767 / scale (32768 when negative).
    private static short raw(float value, int scale) {
        float raw = value * (value >= 0 ? 32767f : 32768f) / scale;
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(raw)));
    }

    //</editor-fold>

    //<editor-fold desc="What a run sets">

    /**
     * Battery percentage: the value read, and a battery notification to subscribed links.
     */
    public void setBattery(int percent) {
        byte[] value = {(byte) percent};
        batteryLevel.setValue(value);
        send(batteryLevel, value);
    }

    public void setFirmware(String version) {
        firmware.setValue(version.getBytes(StandardCharsets.UTF_8));
    }

    public StandInRobot setUuid(String uuid) {
        System.arraycopy(uuidPacket(uuid.replace("-", "")), UUID_BYTES, advert, ADVERT_UUID, UUID_LENGTH);
        return this;
    }

    /**
     * Raw light level, 0..1023.
     */
    public void setLight(int raw) {
        lux = raw;
    }

    /**
     * Acceleration in g: (0, 0, 1) lies flat, (0, 0, -1) is flipped over, (0, 0, 0) is falling; a
     * short jolt is a bump.
     */
    public void setAcceleration(float x, float y, float z) {
        acceleration = new float[]{x, y, z};
    }

    /**
     * Angular rate in degrees per second.
     */
    public void setAngularRate(float x, float y, float z) {
        angularRate = new float[]{x, y, z};
    }

    /**
     * The motor powers (-63..63) it reports instead of those it was sent.
     */
    public void setMotorFeedback(int left, int right) {
        motorFeedback = new byte[]{(byte) left, (byte) right};
    }

    /**
     * Hit by another robot's infrared shot on one side.
     */
    public void hitByInfrared(Infrared.Position side, int id, int command) {
        final byte[] packet = {RobotReadResponse.IR.getCode(), side.getCode(), (byte) id, (byte) command};
        main.post(() -> send(notify, packet));
    }

    //</editor-fold>

    //<editor-fold desc="What it was sent">

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        ByteBuffer uuid = ByteBuffer.wrap(advert, ADVERT_UUID, UUID_LENGTH);
        return new UUID(uuid.getLong(), uuid.getLong()).toString().toUpperCase();
    }

    /**
     * Every command written, in order.
     */
    public List<byte[]> getCommands() {
        return commands;
    }

    public LEDColor getEyeColor() {
        return eyeColor;
    }

    public int getLeftPower() {
        return leftPower;
    }

    public int getRightPower() {
        return rightPower;
    }

    public List<Infrared> getInfraredShots() {
        return infraredShots;
    }

    //</editor-fold>
}
