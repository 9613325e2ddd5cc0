/*
 * Contract for controlling one robot: converting joystick or power/angle input to motor
 * coordinates, estimating drive distance and time, reading IMU vectors, connecting, sending
 * commands and reading battery and firmware through callbacks. It also holds the shared limits and
 * the icon names used to choose avatar images.
 */
package com.sybevan.kamigamiapp.managers.robot;

import com.sybevan.kamigamiapp.managers.robot.models.ConfigUpdatesFreq;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;
import com.sybevan.kamigamiapp.managers.robot.models.MotorCoordinates;
import com.sybevan.kamigamiapp.managers.robot.models.Robot3DVector;
import com.sybevan.kamigamiapp.managers.robotdata.RobotDataManager;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;

public interface RobotManager extends RobotManagerListeners {

    /**
     * Speed at full power on both wheels; getDrivingDistance scales it by the fraction of twice
     * MAX_MOTOR_POWER that is applied.
     */
    double MAX_FEET_PER_SECOND = 4.5;
    int MAX_VOLATILE_DATA_BYTES = 19;
    byte MAX_IMU_RATE = 20;
    byte MAX_MOTOR_UPDATE_RATE = 4;
    short MAX_LUX_VALUE = 1023;
    /**
     * Full power of one wheel; two wheels at 63 give the 126 denominator in getDrivingDistance.
     */
    byte MAX_MOTOR_POWER = 63;

    MotorCoordinates getMotorCoordinates(JoystickCoordinates coordinates, int maxThrottlePercentage);

    /**
     * The BLE implementation returns null when the absolute value of power exceeds 1.
     */
    MotorCoordinates getMotorCoordinates(float power, int angle);

    double getDrivingDistance(double leftWheelPower, double rightWheelPower);

    double getDrivingTime();

    Robot3DVector getRotation();
    Robot3DVector getAcceleration();

    /**
     * While disabled, incoming IMU samples are ignored.
     */
    void enableIMUMeasurements(boolean enable);

    void connectToRobot();

    void disconnectFromRobot();

    void driveRobotMotors(MotorCoordinates coordinates);

    void stopDrivingRobotMotors();

    void setRobotEyeColor(LEDColor color);

    void sendInfrared(Infrared infrared);

    void setUUID(String uuid);

    void readBatteryLevel(final BatteryLevelCallback callback);

    interface BatteryLevelCallback
    {
        void batteryLevelRead(int batteryLevel);
    }

    void readFirmwareVersion(final FirmwareVersionCallback callback);

    interface FirmwareVersionCallback
    {
        void firmwareVersionRead(String firmwareVersion);
    }

    void readRobotConfiguration();

    void setConfigUpdatesFreq(ConfigUpdatesFreq configUpdatesFreq);

    RobotDataManager getRobotDataManager();

    /**
     * The BLE implementation leaves connection listeners registered.
     */
    void clearListeners();

    /**
     * Names stored by setIconName and mapped back to drawables by setImageResource;
     * TOOTHPASTE_ICON has no drawable case there and falls back to the default avatar.
     */
    String BARE_ICON = "icon-bare";
    String MUSUBI_ICON = "icon-musubi";
    String GOKI_ICON = "icon-goki";
    String INARI_ICON = "icon-inari";
    String KS_ICON = "icon-ks";
    String TOOTHPASTE_ICON = "icon-toothpaste";
    String LADYBUG_ICON = "icon-ladybug";
    String LADYBUG_ALT_ICON = "icon-ladybugAlt";
    String DEFAULT_ICON = "icon-default";
}
