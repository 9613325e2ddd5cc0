/*
 * Contract for a robot entry: an address, a name and raw record bytes.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface RobotRecord {
    String getAddress();
    String getName();
    byte[] getRecord();
}
