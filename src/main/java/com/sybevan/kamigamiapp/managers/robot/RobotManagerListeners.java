package com.sybevan.kamigamiapp.managers.robot;

import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LUX;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;

/**
 * The listeners interfaces for the RobotManager
 */
public interface RobotManagerListeners {
    /**
     * Adds a given listener to the RobotManager
     */
    void addRobotListener(RobotListener listener);

    /**
     * Removes a given listener from the RobotManager
     */
    void removeRobotListener(RobotListener listener);

    /**
     * A Marker interface. Just a container class of the other inherited classes.
     */
    interface RobotListener {}

    /**
     * Enum class that describe the connection state
     */
    enum RobotConnectionState {
        /**
         * Listeners receive one of these two values to tell a connection from a disconnection; no
         * other state is modelled.
         */
        CONNECTED,
        DISCONNECTED
    }

    /**
     * The listener interface to the connection event
     */
    interface RobotConnectionListener extends RobotListener {
        /**
         * The address identifies which robot connected, so a listener can tell robots apart when
         * more than one is known.
         */
        void connectedToRobot(RobotManager robotManager, String address);
        void disconnectedFromRobot(RobotManager robotManager, String address);
    }

    /**
     * The listener interface for the battery level event
     */
    interface BatteryLevelListener extends RobotListener {
        /**
         * The level arrives as a plain int; its range is set by the caller.
         */
        void batteryLevelChanged(RobotManager robotManager, int batteryLevel);
    }

    /**
     * The listener interface for the motor state event
     */
    interface RobotMotorStateListener extends RobotListener {
        /**
         * Fired with a fresh motor state each time one is parsed from the robot.
         */
        void motorStateChanged(RobotManager robotManager, MotorState motorState);
    }

    /**
     * The listener interface for the infrared event
     */
    interface RobotInfraredListener extends RobotListener {
        void infraredChanged(RobotManager robotManager, Infrared infrared);
    }

    /**
     * The listener interface for the IMU event
     */
    interface RobotIMUListener extends RobotListener {
        /**
         * The IMU passed in may be reused across updates, so a listener that keeps it sees later
         * values too.
         */
        void imuChanged(RobotManager robotManager, IMU imu);
    }

    /**
     * The listener interface for the LUX event
     */
    interface RobotLUXListener extends RobotListener {
        void luxChanged(RobotManager robotManager, LUX lux);
    }
}
