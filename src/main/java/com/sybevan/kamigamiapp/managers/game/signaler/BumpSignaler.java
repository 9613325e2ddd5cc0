package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Robot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;
import com.sybevan.kamigamiapp.managers.robotdata.RobotDataManager;
import com.sybevan.kamigamiapp.utils.numbers.FloatUtils;

/**
 * This class is responsible for detecting when Kamigami has been bumped.
 */
public class BumpSignaler extends DefaultSignaler<BumpSignaler.BumpOrientation> implements RobotManagerListeners.RobotIMUListener
{
    /**
     * Length of the trailing window in milliseconds; history statistics cover samples up to this
     * long before the current reading.
     */
    private static final int BUMP_SIGNAL_PERIOD = 250;

    private int sensorPeriod;

    /**
     * Constructor; creates a new BumpSignaler.
     */
    public BumpSignaler()
    {
        super();
        sensorPeriod = BUMP_SIGNAL_PERIOD;
    }

    @Override
    public void imuChanged(RobotManager manager, IMU imu)
    {
        final long now = System.currentTimeMillis();
        // Statistics are requested from this point on, so the latest reading is compared against a
        // baseline of the readings of the last 250 ms.
        final long historyStart = now - sensorPeriod;

        final RobotData historyRobotData = (RobotData)
                manager.getRobotDataManager().dataForStatistic(
                        RobotData.DataType.ACCELERATION, RobotDataManager.StatType.MEAN_NORMAL, historyStart, false);
        final Robot3DVector historyVector = historyRobotData.getAcceleration();

        //Check to see if we've hit anything
        final float deviation = manager.getRobotDataManager().floatForStatistic(
                RobotData.DataType.ACCELERATION, RobotDataManager.StatType.STANDARD_DEVIATION_MAGNITUDE, historyStart, false);
        final float historyMean = manager.getRobotDataManager().floatForStatistic(
                RobotData.DataType.ACCELERATION, RobotDataManager.StatType.MEAN_MAGNITUDE, historyStart, false);
        final Robot3DVector recentVector = manager.getAcceleration();

        BumpOrientation bumpOrientation = BumpOrientation.NONE;

        //If we have enough deviation, see if we've actually bumped into something
        if (deviation >= 0.3 && historyMean >= 1.05) {
            float differenceX = recentVector.getX() - historyVector.getX();
            float differenceY = recentVector.getY() - historyVector.getY();
            float differenceZ = recentVector.getZ() - historyVector.getZ();

            // The largest change by size picks the axis and its sign the side. For example,
            // changes of -0.8, 0.1 and 0.05 select X, and X then reads as LEFT.
            float maxDifference = Math.max(Math.abs(differenceX), Math.abs(differenceY));
            maxDifference = Math.max(maxDifference, Math.abs(differenceZ));

            // Ties are resolved in the order X, then Y, then Z.
            if (FloatUtils.equal(maxDifference, Math.abs(differenceX))) {
                bumpOrientation = (differenceX > 0) ? BumpOrientation.RIGHT : BumpOrientation.LEFT;
            }
            else if (FloatUtils.equal(maxDifference, Math.abs(differenceY))) {
                bumpOrientation = (differenceY > 0) ? BumpOrientation.BACK : BumpOrientation.FRONT;
            }
            else {
                bumpOrientation = (differenceZ > 0) ? BumpOrientation.BOTTOM : BumpOrientation.TOP;
            }

            triggerValue(bumpOrientation);
        }
    }

    enum BumpOrientation
    {
        NONE,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        FRONT,
        BACK
    }
}
