/*
 * Declares the calls a robot offers for its info, object id, version, battery level and address.
 */
package com.sybevan.kamigamiapp.models;

public interface Robot {
    void setVersion(String version);
    RobotInfo getRobotInfo();
    String getRobotObjectId();
    void setRobotObjectId(String objectId);
    void setBatteryLevel(int batteryLevel);
    String getRobotAddress();
}
