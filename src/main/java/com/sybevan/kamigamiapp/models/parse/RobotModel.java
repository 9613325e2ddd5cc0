/*
 * Declares a stored robot record with a name, icon, uuid and cumulative driving totals, plus save,
 * reset and delete operations. Reset reports its outcome through ResetRobotModelCallback.
 * RobotModelImpl does not save records whose uuid equals PLACEHOLDER_UUID.
 */
package com.sybevan.kamigamiapp.models.parse;

import com.parse.SaveCallback;

public interface RobotModel {
    String PLACEHOLDER_UUID = "00000000-0000-0000-0000-000000000000";

    String getObjectId();
    double getDrivingDistance();
    long getDrivingTime();
    String getIconName();
    String getName();
    void setName(String name);
    void setDrivingDistance(double drivingDistance);
    void setDrivingTime(long drivingTime);
    void setIconName(String iconName);
    void setUUID(String uuid);
    void updateDrivingInfo(final double drivenDistance, final int elapsedTime);
    void saveRobotModel();
    void saveRobotModel(final SaveCallback saveCallback);
    void resetRobotModel(final ResetRobotModelCallback resetModelCallback);
    void deleteRobotModel();

    interface ResetRobotModelCallback {
        void robotModelReset(final boolean success);
    }
}
