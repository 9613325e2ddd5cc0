/*
 * Stands in for a Robot with a fixed name and battery level held in a RobotInfo. Only setVersion
 * changes state; the battery and object-id setters ignore their input, and the reported address is
 * a constant string.
 */
package com.sybevan.kamigamiapp.models;

public class FakeRobot implements Robot {

    private final RobotInfo robotInfo;

    public FakeRobot(String robotName, int batteryLevel) {
        robotInfo  = new RobotInfo(robotName, batteryLevel);
    }

    @Override
    public RobotInfo getRobotInfo() {
        return robotInfo;
    }

    @Override
    public void setBatteryLevel(int batteryLevel) {
        return;
    }

    @Override
    public void setVersion(String version) {
        robotInfo.setVersion(version);
    }

    @Override
    public void setRobotObjectId(String objectId) {
        return;
    }

    @Override
    public String getRobotObjectId() {
        return "";
    }

    @Override
    public String getRobotAddress() {
        return "Fake Robot";
    }
}
