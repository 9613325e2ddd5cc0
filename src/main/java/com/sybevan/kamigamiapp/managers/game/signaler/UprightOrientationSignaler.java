/*
 * Tracks whether the robot sits upright or upside down, using only unfiltered IMU updates: the
 * last 200 ms of acceleration must be steady with mean magnitude at least 0.9, then the Z-to-X
 * tilt is classified, keeping the last orientation otherwise.
 */
package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Robot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;
import com.sybevan.kamigamiapp.managers.robotdata.RobotDataManager;

public class UprightOrientationSignaler extends DefaultSignaler<UprightOrientationSignaler.Orientation> implements RobotManagerListeners.RobotIMUListener
{
    private static final long UPRIGHT_SIGNALER_PERIOD = 200;

    private long sensorPeriod;
    private Orientation orientation;

    public UprightOrientationSignaler()
    {
        super();

        sensorPeriod = UPRIGHT_SIGNALER_PERIOD;
        orientation = null;
    }

    @Override
    public void imuChanged(RobotManager manager, IMU imu)
    {
        final long now = System.currentTimeMillis();
        final long historyEnd = now - sensorPeriod;

        final boolean filtered = imu.isFiltered();

        if ( filtered ) {
            return;
        }

        final RobotData historyRobotData = (RobotData)
                manager.getRobotDataManager().dataForStatistic(
                        RobotData.DataType.ACCELERATION, RobotDataManager.StatType.MEAN, historyEnd, false);
        final Robot3DVector historyVector = historyRobotData.getAcceleration();

        final float deviation = manager.getRobotDataManager().floatForStatistic(
                RobotData.DataType.ACCELERATION, RobotDataManager.StatType.STANDARD_DEVIATION_MAGNITUDE, historyEnd, false);
        final float mean = manager.getRobotDataManager().floatForStatistic(
                RobotData.DataType.ACCELERATION, RobotDataManager.StatType.MEAN_MAGNITUDE, historyEnd, false);

        Orientation newOrientation = orientation;

        if (deviation <= 0.1 && mean >= 0.9) {
            // For z 0.9 and x 0.3, atan(3) is about 71.6 degrees and selects UPSIDE_UP; z 0.2 and
            // x 0.95 gives about 11.9 degrees, leaving the orientation unchanged. An x of 0 yields
            // 90 degrees, while z and x both 0 yield NaN, which fails the range check.
            double tiltAngle = Math.abs(Math.toDegrees(Math.atan(historyVector.getZ() / historyVector.getX())));
            if ( tiltAngle >= 18.00f && tiltAngle <= 90.00f ) {
                newOrientation = (historyVector.getZ() > 0) ? Orientation.UPSIDE_UP : Orientation.UPSIDE_DOWN;
            }
        }

        // While disabled the field is left unchanged, so the change can still be reported on a
        // later update.
        if (newOrientation != orientation && isEnabled()) {
            orientation = newOrientation;
            // Listeners receive the ordinal, 0 for UPSIDE_UP or 1 for UPSIDE_DOWN, not the enum.
            triggerValue(orientation.ordinal());
        }
    }

    public enum Orientation
    {
        UPSIDE_UP,
        UPSIDE_DOWN
    }
}
