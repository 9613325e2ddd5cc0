/*
 * Reports free fall on each filtered IMU update by counting near-zero acceleration samples in
 * recent history, and triggers a State only when the result differs from the last one sent;
 * unfiltered updates are ignored entirely.
 */
package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Robot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

import java.util.List;

/**
 * This class is responsible for detecting free falls.
 */
public class FreefallSignaler extends InterfaceSignaler<Signaler.State> implements RobotManagerListeners.RobotIMUListener
{
    private static final long SIGNALER_PERIOD = 250;
    private static final String TAG = "FreefallSignaler";
    private final long sensorPeriod;

    private 	State _state;
    /**
     * Constructor; creates a new FreefallSignaler.
     */
    public FreefallSignaler()
    {
        super();
        sensorPeriod = SIGNALER_PERIOD;
    }

    @Override
    public void imuChanged(RobotManager manager, IMU imu)
    {
        final long now = System.currentTimeMillis();
        final long historyEnd = now - sensorPeriod;

        if (!imu.isFiltered()) {
            return;
        }

        State newState;

        final float freefallThreshold = .20f;

        // Acceleration history bounded by the time 250 ms ago is fetched for scanning.
        List<Robot3DVector> circularBuffer = (List<Robot3DVector>) manager.getRobotDataManager().dataForType(RobotData.DataType.ACCELERATION, historyEnd,true);

        // Count the recent samples that are close to zero acceleration
        int numberTimesUnderThreshold = 0;

        for(Robot3DVector vector : circularBuffer){
            // Squared norms are compared, so 0.06 corresponds to a magnitude of about 0.245 with
            // no square root needed.
            if(vector.norm_sq()<=.06f){
                numberTimesUnderThreshold++;
            }
        }

        float instantAccelerationNormSq = imu.getAcceleration().norm_sq();
        // This threshold only gates debug logging of the reading and the window; it has no effect
        // on the state chosen below.
        if (instantAccelerationNormSq < freefallThreshold) {

            LoggerProvider.getInstance().logDebugging(TAG, toString() + " " +imu.toString());

            for(Robot3DVector vector : circularBuffer){
                LoggerProvider.getInstance().logDebugging(TAG, "vector = " + vector.toString()+ ", magnitude2 = " + vector.norm_sq());
            }

            LoggerProvider.getInstance().logDebugging(TAG, "");

        }

        // At least two quiet samples are required, so one near-zero reading alone gives NONE:
        // squared norms of 0.02, 0.05 and 0.9 give RECOGNIZED, while 0.02 and 0.9 give NONE.
        if(numberTimesUnderThreshold > 1) {
            newState = State.RECOGNIZED;
        }
        else
            newState = State.NONE;


        if (newState != _state ) {
                // Triggers the new state; the first evaluation always sends one.
                triggerValue(newState);
                _state = newState;
            }
    }
}
