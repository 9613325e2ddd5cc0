/*
 * Holds one sensor reading of a single DataType. Each constructor fixes the type and stores only
 * the matching payload. Each type-specific getter returns its field only when the stored type
 * matches, and null otherwise. The timestamp comes from the clock when the object is built, not
 * from the reading itself.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

import android.support.annotation.Nullable;

import java.util.Date;

public class DefaultRobotData implements RobotData {

    private Robot3DVector vector;
    private MotorState motorState;

    private LUX lux;
    private Infrared infrared;

    private DataType dataType;

    /**
     * Wall-clock milliseconds, set during construction. DefaultRobotDataManager ages records out
     * by comparing against this value.
     */
    private long timestamp = new Date().getTime();

    /**
     * Only the vector constructor sets this flag. Infrared, LUX and motor records keep the default
     * false.
     */
    private boolean _filtered;

    private DefaultRobotData() {};

    public DefaultRobotData(Robot3DVector vector, DataType type, boolean filtered) {
        this();

        this._filtered = filtered;

        // Only the four vector types keep the vector. Any other type leaves it null while dataType
        // still records the type. A null type throws NullPointerException at this switch.
        switch (type) {
            case ACCELERATION:
            case ROTATION:
            case ANGULAR_RATE:
            case MOTOR_POWER:
                this.vector = vector;
                break;
        }

        this.dataType = type;
    }

    public DefaultRobotData(Infrared infrared) {
        this();

        this.dataType = DataType.IR;
        this.infrared = infrared;
    }

    public DefaultRobotData(LUX lux) {
        this();

        this.dataType = DataType.LUX;
        this.lux = lux;
    }

    public DefaultRobotData(MotorState motorState) {
        this();

        this.dataType = DataType.MOTOR_STATE;
        this.motorState = motorState;
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Each getter checks dataType first, so asking a record for a kind it does not hold gives null
     * rather than a stale field.
     */
    @Override
    public @Nullable Robot3DVector getAcceleration() {
        if (this.dataType == DataType.ACCELERATION) {
            return this.vector;
        }

        return null;
    }

    @Override
    public @Nullable Robot3DVector getRotation() {
        if (this.dataType == DataType.ROTATION) {
            return this.vector;
        }

        return null;
    }

    @Override
    public @Nullable Robot3DVector getAngularRate() {
        if (this.dataType == DataType.ANGULAR_RATE) {
            return this.vector;
        }

        return null;
    }

    @Override
    public @Nullable LUX getLUX() {
        if (this.dataType == DataType.LUX) {
            return this.lux;
        }

        return null;
    }

    @Override
    public @Nullable Infrared getInfrared() {
        if (this.dataType == DataType.IR) {
            return this.infrared;
        }

        return null;
    }

    @Override
    public MotorState getMotorState() {
        if (this.dataType == DataType.MOTOR_STATE) {
            return this.motorState;
        }

        return null;
    }

    @Override
    public DataType getDataType() {
        return this.dataType;
    }

    @Override
    public boolean isFiltered() {
        return _filtered;
    }
}
