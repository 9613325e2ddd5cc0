/*
 * Declares the Bluetooth LE contract for talking to a robot. It holds the GATT service,
 * characteristic and descriptor UUIDs, the one-byte command and response codes, the listener
 * callbacks and the operations an implementation provides. Connection and raw reads address a
 * BluetoothDevice, while robot commands address a Robot. Results arrive through listeners as raw
 * byte arrays, so callers decode them with the code enums here.
 */
package com.sybevan.kamigamiapp.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.sybevan.kamigamiapp.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigamiapp.managers.robot.models.IMUConfig;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigamiapp.models.Robot;

import java.util.UUID;

public interface RobotControllerManager {

    /**
     * ROBOT_CONTROL is a full 128-bit custom UUID. ROBOT_BATTERY and SYSTEM follow the Bluetooth
     * base form xxxxxxxx-0000-1000-8000-00805F9B34FB, with a 16-bit value in the first group.
     */
    enum Services {
        ROBOT_CONTROL("708A96F0-F200-4E2F-96F0-9BC43C3A31C8"),
        ROBOT_BATTERY("0000180F-0000-1000-8000-00805F9B34FB"),
        SYSTEM("0000180A-0000-1000-8000-00805F9B34FB");

        private String uuid;

        Services(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Parses the stored string on every call, so a malformed entry throws
         * IllegalArgumentException only when it is first used, not when the enum loads.
         */
        public UUID getUUID() {
            return UUID.fromString(getUUIDString());
        }

        public String getUUIDString() {
            return uuid;
        }

    }

    /**
     * The custom WRITE and NOTIFY characteristics share every digit with ROBOT_CONTROL except the
     * last hex digit of the first group, so keep all three in step.
     */
    enum Characteristics {
        WRITE("708A96F1-F200-4E2F-96F0-9BC43C3A31C8"),
        NOTIFY("708A96F2-F200-4E2F-96F0-9BC43C3A31C8"),
        ROBOT_BATTERY_LEVEL("00002A19-0000-1000-8000-00805F9B34FB"),
        SYSTEM_FIRMWARE_VERSION("00002A26-0000-1000-8000-00805F9B34FB");

        private String uuid;

        Characteristics(String uuid) {
            this.uuid = uuid;
        }

        public UUID getUUID() {
            return UUID.fromString(getUUIDString());
        }

        public String getUUIDString() {
            return uuid;
        }
    }

    enum Descriptors {
        /**
         * Unlike the other UUIDs this one is lowercase. UUID.fromString ignores hex case, so
         * getUUID still matches, but comparing getUUIDString text against an uppercase string
         * would not.
         */
        NOTIFY("00002902-0000-1000-8000-00805f9b34fb");

        private String uuid;

        Descriptors(String uuid) {
            this.uuid = uuid;
        }

        public UUID getUUID() {
            return UUID.fromString(getUUIDString());
        }

        public String getUUIDString() {
            return uuid;
        }
    }

    /**
     * The codes are not contiguous (there is no 1, 6, 7, 10 or 16), so mapping a byte back to a
     * constant has to search the values rather than index by ordinal.
     */
    enum RobotCommand {
        EyeColor((byte) 2),
        MotorDirect((byte) 3),
        MotorStabilized((byte) 4),
        IR((byte) 5),
        ReadResponse((byte) 8),
        Data((byte) 9),
        ConfigIMU((byte) 11),
        ConfigUpdates((byte) 12),
        UpdateUSN((byte) 13),
        UpdateCommandCount((byte) 14),
        Unified((byte) 15),
        MotorConfigStabilization((byte) 17);


        private final byte code;

        RobotCommand(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    /**
     * Response codes have their own numbering: byte 2 is MotorDirect as a command but Motor as a
     * response, so decode incoming bytes with this enum and not with RobotCommand.
     */
    enum RobotReadResponse {
        LED((byte) 1),
        Motor((byte) 2),
        IR((byte) 3),
        IMU((byte) 5),
        LUX((byte) 6),
        Data((byte) 7),
        IMUConfig((byte) 9),
        CommandCount((byte) 12),
        CommandNotify((byte) 13),
        StabilizationConfig((byte) 15);

        private final byte code;

        RobotReadResponse(byte code) {
            this.code = code;
        }

        public byte getCode() {
            return code;
        }
    }

    interface BatteryCharacteristicListener {
        void batteryCharacteristicChanged(String uuidString, byte[] value);
    }

    interface SystemCharacteristicListener {
        void systemCharacteristicChanged(String uuidString, byte[] value);
    }

    /**
     * Receives the raw bytes of one read, and the interface fixes neither their length nor their
     * encoding.
     */
    interface ReadValueListener {
        void readValue(byte[] value);
    }

    interface DeviceConnectionListener {
        void deviceConnected(BluetoothDevice device);
        void deviceDisconnected(BluetoothDevice device);
    }

    void connectToDevice(BluetoothDevice device);

    void disconnect(BluetoothDevice device);

    void listenNotificationBattery(BatteryCharacteristicListener listener);

    void listenNotificationSystem(SystemCharacteristicListener listener);

    void readBatteryLevel(BluetoothDevice device, ReadValueListener listener);

    void readFirmwareVersion(BluetoothDevice device, ReadValueListener listener);

    /**
     * Add and remove take the same listener instance, so keep a reference to the registered
     * listener in order to unregister it.
     */
    void addDeviceConnectionListener(DeviceConnectionListener connectionListener);

    void removeDeviceConnectionListener(DeviceConnectionListener connectionListener);

    void setLEDColor(Robot robot, LEDColor color);

    void driveRobotMotors(Robot robot, MotorCoordinates coordinates);

    void stopDrivingRobotMotors(Robot robot);

    void sendInfrared(Robot robot, Infrared infrared);

    void requestVolatileData(Robot robot);

    void setVolatileData(Robot robot, byte[] data);

    void requestIMUConfiguration(Robot robot);

    void setIMUConfiguration(Robot robot, IMUConfig imuConfig);

    void setConfigUpdatesFreq(Robot robot, ConfigUpdatesFreq updatesFreq);

    void setRobotUUID(Robot robot, String uuid);

    void requestCommandCount(Robot robot);
}
