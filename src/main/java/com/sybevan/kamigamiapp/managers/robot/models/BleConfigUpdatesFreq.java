package com.sybevan.kamigamiapp.managers.robot.models;

/**
 * Plain holder for per-stream update rates; only the IMU rate can be changed after construction,
 * the others are fixed until reset.
 */
public class BleConfigUpdatesFreq implements ConfigUpdatesFreq {

    //<editor-fold desc="L1. Private data members">
    private byte imuUpdateFrequency;
    private byte luxUpdateFrequency;
    private byte motorUpdateFrequency;
    private byte imuFilteredUpdateFrequency;
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">

    /**
     * Constructor
     * @param imuUpdateFrequency imuUpdateFrequency
     * @param luxUpdateFrequency luxUpdateFrequency
     * @param motorUpdateFrequency motorUpdateFrequency
     * @param imuFilteredUpdateFrequency imuFilteredUpdateFrequency
     */
    public BleConfigUpdatesFreq(byte imuUpdateFrequency, byte luxUpdateFrequency, byte motorUpdateFrequency, byte imuFilteredUpdateFrequency) {
        // Each rate is a single byte, so values above 127 are stored as negative numbers.
        this.imuUpdateFrequency = imuUpdateFrequency;
        this.luxUpdateFrequency = luxUpdateFrequency;
        this.motorUpdateFrequency = motorUpdateFrequency;
        this.imuFilteredUpdateFrequency = imuFilteredUpdateFrequency;
    }

    /**
     * Constructor with all frequencies set to zero
     */
    public BleConfigUpdatesFreq(){}

    //</editor-fold>

    //<editor-fold desc="L1. Getters">

    @Override
    public byte getImuUpdateFrequency() {
        return imuUpdateFrequency;
    }

    @Override
    public byte getLuxUpdateFrequency() {
        return luxUpdateFrequency;
    }

    @Override
    public byte getMotorUpdateFrequency() {
        return motorUpdateFrequency;
    }

    @Override
    public byte getImuFilteredUpdateFrequency() {
        return imuFilteredUpdateFrequency;
    }

    //</editor-fold>

    //<editor-fold desc="L1. Setters">
    @Override
    public void setImuUpdateFrequency(byte imuUpdateFrequency) {
        // This is the only setter; lux, motor and filtered-IMU rates stay as constructed.
        this.imuUpdateFrequency = imuUpdateFrequency;
    }
    //</editor-fold>

    /**
     * Reset all config to default
     */
    @Override
    public void reset() {
        // Zero is the default for every rate, matching the no-argument constructor.
        this.imuUpdateFrequency = 0;
        this.luxUpdateFrequency = 0;
        this.motorUpdateFrequency = 0;
        this.imuFilteredUpdateFrequency = 0;
    }

}
