/*
 * Contract for one timestamped sensor record. DataType says which getter holds the value; in
 * DefaultRobotData the other getters return null.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface RobotData {

    enum DataType {
        ACCELERATION,
        ROTATION,
        ANGULAR_RATE,
        LUX,
        IR,
        MOTOR_STATE,
        MOTOR_POWER
    }

    long getTimestamp();

    Robot3DVector getAcceleration();

    Robot3DVector getRotation();

    Robot3DVector getAngularRate();

    LUX getLUX();

    Infrared getInfrared();

    MotorState getMotorState();

    DataType getDataType();

    boolean isFiltered();

}
