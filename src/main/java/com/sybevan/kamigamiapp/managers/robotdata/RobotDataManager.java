/*
 * Contract for a store of timed robot sensor records. Callers feed in IMU, infrared, light and
 * motor readings, then query per-type lists or statistics since a given time, split by the
 * filtered flag.
 */
package com.sybevan.kamigamiapp.managers.robotdata;

import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LUX;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;

import java.util.List;

public interface RobotDataManager {

    /**
     * Statistic kinds. The _MAGNITUDE kinds reduce a vector result to its length, and in
     * DefaultRobotDataManager MEAN_NORMAL scales the mean to unit length.
     */
    enum StatType {
        SUM,
        MEAN,
        MEAN_MAGNITUDE,
        MEAN_NORMAL,
        MEDIAN,
        STANDARD_DEVIATION,
        STANDARD_DEVIATION_MAGNITUDE,
    }

    void setMaxTimeInterval(long interval);

    long getMaxTimeInterval();

    void addIMUData(IMU data);

    void addInfraredData(Infrared data);

    void addLUXData(LUX data);

    void addMotorData(MotorState data);

    List dataForType(RobotData.DataType dataType, long since, boolean filtered);

    Object dataForStatistic(RobotData.DataType dataType, StatType statType, long since, boolean filtered);

    float floatForStatistic(RobotData.DataType dataType, StatType statType, long since, boolean filtered);
}
