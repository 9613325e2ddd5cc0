/*
 * Robot reached by its Bluetooth address, holding its RobotInfo and an object id. Parceler's
 * @Parcel lets BleRobot$$Parcelable carry it in a Parcel, rebuilding it through the annotated
 * constructor.
 */
package com.sybevan.kamigamiapp.models;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class BleRobot implements Robot {

    @ParcelConstructor
    public BleRobot(RobotInfo robotInfo, String address) {
        this.robotInfo = robotInfo;
        this.address = address;
    }

    protected RobotInfo robotInfo;
    protected String address;
    /**
     * Package-private, so BleRobot$$Parcelable can set it directly after construction.
     */
    String robotObjectId;

    @Override
    public String getRobotAddress() {
        return address;
    }

    @Override
    public void setRobotObjectId(String objectId) {
        robotObjectId = objectId;
    }

    @Override
    public void setBatteryLevel(int batteryLevel) {
        // Delegates to robotInfo, so a robot built with null info throws NullPointerException
        // here; setVersion behaves the same way.
        robotInfo.setBatteryLevel(batteryLevel);
    }

    @Override
    public void setVersion(String version) {
        robotInfo.setVersion(version);
    }

    @Override
    public String getRobotObjectId() {
        return robotObjectId;
    }

    @Override
    public RobotInfo getRobotInfo() {
        return robotInfo;
    }

}
