package com.sybevan.kamigamiapp.managers.robot.models;

/**
 * Fields are public and the byte array is stored as given, so changes by the caller show through.
 */
public class BleRobotRecord implements RobotRecord {

    //<editor-fold desc="L1. Public data members">
    public byte[] record;
    public String address;
    public String name;
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">

    /**
     * Constructor
     * @param scanRecord scanRecord
     * @param robotName robotName
     * @param address address
     */
    public BleRobotRecord(byte[] scanRecord, String robotName, String address) {
        // Note the name and address arguments are in a different order from the fields.
        this.record = scanRecord;
        this.address = address;
        this.name = robotName;
    }

    //</editor-fold>

    //<editor-fold desc="L1. Getters">

    @Override
    public byte[] getRecord() {
        return this.record;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        return this.address;
    }
    //</editor-fold>
}
