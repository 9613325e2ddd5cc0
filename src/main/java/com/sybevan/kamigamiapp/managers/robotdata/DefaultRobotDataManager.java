/*
 * Keeps a newest-first, time-limited queue of sensor records and derives statistics from it. Each
 * add method first drops records older than maxTimeInterval, then wraps its input in
 * DefaultRobotData and pushes it on the front. dataForType filters the queue by record type,
 * filtered flag and start time. dataForStatistic turns those lists into means, deviations and
 * normals, calling itself for the mean a deviation needs; floatForStatistic reduces those results
 * to one float. The add methods, the trim and the list query all lock this instance's monitor
 * around the queue.
 */
package com.sybevan.kamigamiapp.managers.robotdata;

import android.support.annotation.Nullable;

import com.sybevan.kamigamiapp.managers.robot.models.BleRobot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.DefaultRobotData;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LUX;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.managers.robot.models.Robot3DVector;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DefaultRobotDataManager implements RobotDataManager {

    private final static String TAG = "DefaultRobotDataManager";

    /**
     * Newest record first, because every add uses addFirst, so the lists from dataForType come out
     * newest first too.
     */
    private LinkedList<RobotData> dataQueue = new LinkedList<>();

    /**
     * Age limit in milliseconds. removeOldData compares it against each record's creation
     * timestamp, and a new value takes effect at the next add.
     */
    private long maxTimeInterval = 5000;
    private final int DATA_EXPIRY_DURATION = 5000; // ms

    public DefaultRobotDataManager() { }

    @Override
    public void setMaxTimeInterval(long interval) {
        this.maxTimeInterval = interval;
    }


    @Override
    public long getMaxTimeInterval() {
        return this.maxTimeInterval;
    }

    /**
     * One IMU sample becomes three records that share the IMU's filtered flag. After the three
     * addFirst calls, angular rate sits at the front, then rotation, then acceleration.
     */
    @Override
    public void addIMUData(IMU imu) {

        removeOldData();

        DefaultRobotData accelerationData = new DefaultRobotData(imu.getAcceleration(), RobotData.DataType.ACCELERATION, imu.isFiltered());
        DefaultRobotData rotationData = new DefaultRobotData(imu.getRotation(), RobotData.DataType.ROTATION, imu.isFiltered());
        DefaultRobotData angularRateData = new DefaultRobotData(imu.getAngularRate(), RobotData.DataType.ANGULAR_RATE, imu.isFiltered());

        // The three inserts happen under one lock, and dataForType takes the same monitor, so a
        // reader never sees only part of a sample.
        synchronized (this) {
            this.dataQueue.addFirst(accelerationData);
            this.dataQueue.addFirst(rotationData);
            this.dataQueue.addFirst(angularRateData);
        }
    }

    /**
     * Records built from LUX, infrared or motor state never get a filtered flag, so they match
     * only queries made with filtered false.
     */
    @Override
    public void addLUXData(LUX lux) {

        removeOldData();

        DefaultRobotData data = new DefaultRobotData(lux);

        synchronized (this) {
            this.dataQueue.addFirst(data);
        }
    }

    @Override
    public void addInfraredData(Infrared infrared) {

        removeOldData();

        DefaultRobotData data = new DefaultRobotData(infrared);

        synchronized (this) {
            this.dataQueue.addFirst(data);
        }

    }

    @Override
    public void addMotorData(MotorState state) {
        removeOldData();

        DefaultRobotData motorData = new DefaultRobotData(state);

        synchronized (this) {
            this.dataQueue.addFirst(motorData);
        }
    }

    /**
     * Trims the queue in place; now is read just before locking. A record is dropped when now
     * minus maxTimeInterval is at or past its timestamp. With a limit of 5000 and now at 12000, a
     * record stamped 7000 goes and one stamped 7001 stays. Removal goes through the iterator,
     * since removing from the list during the loop would throw ConcurrentModificationException.
     */
    private void removeOldData() {

        // Remove old data
        long now_ms = System.currentTimeMillis();

        synchronized (this) {
            Iterator<RobotData> ditr = this.dataQueue.iterator();

            while (ditr.hasNext()) {
                RobotData data = ditr.next();

                if ((now_ms - this.maxTimeInterval) >= data.getTimestamp()) {
                    ditr.remove();
                }
            }
        }
    }

    /**
     * Result type depends on the data type, and callers cast by it. Vector types give a
     * DefaultRobotData holding the vector, MOTOR_POWER gives a Float, and some cases give null.
     * Only records stamped at or after since, with the given filtered flag, take part.
     */
    @Override
    public @Nullable Object dataForStatistic(RobotData.DataType dataType, StatType statType, long since, boolean filtered) {
        Float motorFloat = 0f;
        RobotData robotData = null;
        List inputList = null;
        Robot3DVector vector = null;

        switch (statType) {
            // SUM and MEDIAN have no computation and return null.
            case SUM: {

                return null;
            }
            // Vector types average each axis over matching records, while MOTOR_POWER reads
            // MOTOR_STATE records and averages their absolute power. Any other data type leaves
            // vector null and motorFloat at 0, so the call returns Float 0.
            case MEAN: {
                switch (dataType) {
                    case ACCELERATION:
                    case ROTATION:
                    case ANGULAR_RATE: {
                        List robotDataList = dataForType(dataType, since, filtered);

                        vector = calculateMean3DVector(robotDataList);

                        robotData = new DefaultRobotData(vector, dataType, filtered);
                        break;
                    }
                    case MOTOR_POWER: {
                        motorFloat = calculateMean(dataForType(RobotData.DataType.MOTOR_STATE,
                                                               RobotData.DataType.MOTOR_POWER,
                                                               since,
                                                               filtered));
                        break;
                    }
                }
                break;
            }
            case MEDIAN: {
                return null;
            }
            // Works in two passes. The first collects the inputs and gets the mean through a
            // recursive MEAN call; the second measures the spread around that mean. For motor
            // powers 1 and 3, the mean is 2 and the deviation is sqrt((1+1)/2) = 1.
            case STANDARD_DEVIATION: {
               switch(dataType) {
                   case ACCELERATION:
                   case ROTATION:
                   case ANGULAR_RATE: {
                       // Setup input list
                       inputList = dataForType(dataType, since, filtered);

                       // Get mean reference
                       robotData = (RobotData) dataForStatistic(dataType, StatType.MEAN, since, filtered);

                       break;
                   }
                   case MOTOR_POWER: {
                       // Setup input list
                       inputList = dataForType(RobotData.DataType.MOTOR_STATE, RobotData.DataType.MOTOR_POWER, since, filtered);

                       // Get mean reference
                       motorFloat = (Float) dataForStatistic(dataType, StatType.MEAN, since, filtered);

                       break;
                   }
               }

               // The getter must match the type the mean was built with, because each getter
               // returns null for other types. The helper then returns a default-constructed
               // vector.
               switch(dataType) {
                   case ACCELERATION: {
                       if (robotData != null) {
                           vector = calculateStandardDeviationVector(inputList, robotData.getAcceleration());
                       }

                       break;
                   }
                   case ROTATION: {
                       if (robotData != null) {
                           vector = calculateStandardDeviationVector(inputList, robotData.getRotation());
                       }

                       break;
                   }
                   case ANGULAR_RATE: {
                       if (robotData != null) {
                           vector = calculateStandardDeviationVector(inputList, robotData.getAngularRate());
                       }

                       break;
                   }
                   case MOTOR_POWER: {
                       // An empty list gives 0.
                       motorFloat = calculateStandardDeviation(inputList, motorFloat);
                       break;
                   }
               }

               break;
            }

            // Takes the mean vector and its length from floatForStatistic MEAN_MAGNITUDE, which
            // computes the mean again, then divides each axis by that length. A mean of (3, 0, 4)
            // has magnitude 5 and gives (0.6, 0, 0.8).
            case MEAN_NORMAL: {

                switch (dataType) {
                    case ACCELERATION:
                    case ROTATION:
                    case ANGULAR_RATE: {
                        // Normalising divides the mean vector by its own magnitude; a zero
                        // magnitude gives the zero vector.
                        robotData = (RobotData) dataForStatistic(dataType, StatType.MEAN, since, filtered);

                        break;
                    }
                }

                // For vector types the MEAN call never yields null, so this branch returns. For
                // other types robotData stays null, and control falls through to default and
                // returns null.
                if (robotData != null) {
                    switch (dataType) {
                        case ROTATION: {
                            vector = robotData.getRotation();
                            break;
                        }
                        case ACCELERATION: {
                            vector = robotData.getAcceleration();
                            break;
                        }
                        case ANGULAR_RATE: {
                            vector = robotData.getAngularRate();
                            break;
                        }
                    }

                     vector = calculateNormal3DVector(vector,
                            floatForStatistic(dataType, StatType.MEAN_MAGNITUDE, since, filtered));

                    robotData = new DefaultRobotData(vector, dataType, filtered);

                    return robotData;
                }
            }
            default: {
                return null;
            }
        }

        // Reached only from MEAN and STANDARD_DEVIATION. A computed vector takes precedence;
        // otherwise the motor float is returned.
        if (vector != null) {
            return new DefaultRobotData(vector, dataType, filtered);
        }

        return motorFloat;
    }

    /**
     * Reduces a statistic to one float. The two _MAGNITUDE kinds compute the matching vector
     * statistic and return its norm. MEAN and STANDARD_DEVIATION are accepted only for MOTOR_POWER
     * and pass the Float through. Any other combination logs an unexpected error and returns 0.
     */
    @Override
    public float floatForStatistic(RobotData.DataType dataType, StatType statType, long since, boolean filtered) {
        StatType needed;

        float mag = 0;
        Float motorFloat = null;
        Robot3DVector vector = new BleRobot3DVector();
        RobotData lRobotData = null;

        switch (statType) {
            case MEAN_MAGNITUDE: {
               needed = StatType.MEAN;
                break;
            }
            case STANDARD_DEVIATION_MAGNITUDE: {
                needed = StatType.STANDARD_DEVIATION;
                break;
            }
            // For data types other than MOTOR_POWER the if is skipped, and control falls through
            // to default.
            case STANDARD_DEVIATION:
            case MEAN: {
                if (dataType == RobotData.DataType.MOTOR_POWER) {
                    needed = statType;
                    break;
                }
            }
            default: {
                LoggerProvider.getInstance().logUnexpectedError(TAG, "Unknown case");
                return 0;
            }
        }

        // Vector types come back as DefaultRobotData and MOTOR_POWER as a non-null Float, so each
        // cast below follows the data type.
        Object statObject = dataForStatistic(dataType, needed, since, filtered);

        // Float or RobotData return expected
        switch(dataType) {
            case ACCELERATION:
            case ROTATION:
            case ANGULAR_RATE: {
                lRobotData = (RobotData) statObject;
                break;
            }
            case MOTOR_POWER: {
                motorFloat = (Float) statObject;
            }
        }

        // vector keeps its default-constructed BleRobot3DVector unless a record came back.
        if (lRobotData != null) {
            switch (dataType) {
                case ROTATION: {
                    vector = lRobotData.getRotation();
                    break;
                }
                case ACCELERATION: {
                    vector = lRobotData.getAcceleration();
                    break;
                }
                case ANGULAR_RATE: {
                    vector = lRobotData.getAngularRate();
                    break;
                }
            }
        }

        // A null motorFloat in the MEAN or STANDARD_DEVIATION case falls through to default, which
        // logs and leaves the result at 0.
        switch (statType) {
            case MEAN_MAGNITUDE:
            case STANDARD_DEVIATION_MAGNITUDE: {
                mag = calculateMagnitude3DVector(vector);
                break;
            }
            case STANDARD_DEVIATION:
            case MEAN:
                if (motorFloat != null) {
                    mag = motorFloat;
                    break;
                }
            default: {
                LoggerProvider.getInstance().logUnexpectedError(TAG, "Unknown case");
            }
        }

        return mag;
    }

    /**
     * Shortcut for when the record type and the value taken from it are the same, as for the three
     * vector types.
     */
    @Override
    public List dataForType(RobotData.DataType dataType, long since, boolean filtered) {
        return dataForType(dataType, dataType, since, filtered);
    }

    /**
     * Scans the queue under the instance lock and returns a new list, so callers can iterate it
     * while adds continue. dataType selects the records and subDataType picks what is taken from
     * each. A vector type takes its vector; MOTOR_STATE read with MOTOR_POWER takes absolute power
     * as a Float. A pair with no matching case, such as LUX with LUX, adds nothing and gives an
     * empty list.
     */
    public synchronized List dataForType(RobotData.DataType dataType, RobotData.DataType subDataType, long since, boolean filtered) {

        ArrayList<Object>  list = new ArrayList();

        for (RobotData data: this.dataQueue) {
            // since is inclusive, so a record stamped exactly at since is kept.
            if ((data.isFiltered() == filtered) && (since <= data.getTimestamp())) {
                if (data.getDataType() == dataType) {
                    switch (subDataType) {
                        case ACCELERATION: {
                            list.add(data.getAcceleration());
                            break;
                        }
                        case ROTATION: {
                            list.add(data.getRotation());
                            break;
                        }
                        case ANGULAR_RATE: {
                            list.add(data.getAngularRate());
                            break;
                        }
                        case MOTOR_POWER: {
                            list.add(data.getMotorState().getAbsolutePower());
                        }
                    }
                }

            }
        }

        return list;
    }

    /**
     * Sums each axis over non-null vectors and divides by the full list size. An empty list
     * returns a default-constructed vector instead of dividing by zero. For example, (1,2,3) and
     * (3,4,5) give (2,3,4).
     */
    private Robot3DVector calculateMean3DVector(List<Robot3DVector> list) {
        float x = 0;
        float y = 0;
        float z = 0;

        for (Robot3DVector vec: list) {
            if (vec != null) {
                x += vec.getX();
                y += vec.getY();
                z += vec.getZ();
            }
        }

        int listSize = list.size();

        if (listSize > 0) {
            return new BleRobot3DVector(x/listSize, y/listSize, z/listSize);
        } else {
            return new BleRobot3DVector();
        }
    }

    /**
     * Arithmetic mean, or 0 for an empty list; 1, 2 and 6 give 3.
     */
    private float calculateMean(List<Float> list) {
        float total = 0;

        for (float f: list) {
            total += f;
        }

        if (list.size() != 0) {
            return total / list.size();
        }

        return 0f;
    }

    /**
     * Magnitude comes from the vector's own norm.
     */
    private float calculateMagnitude3DVector(Robot3DVector vector) {
        return vector.norm();
    }

    /**
     * A null vector also returns a fresh default vector. Otherwise each axis is divided by the
     * given magnitude, which is not recomputed here.
     */
    private Robot3DVector calculateNormal3DVector(@Nullable  Robot3DVector vector, float magnitude) {
        if (vector == null || magnitude == 0) {
            return new BleRobot3DVector();
        }

        float x = vector.getX()/magnitude;
        float y = vector.getY()/magnitude;
        float z = vector.getZ()/magnitude;

        return new BleRobot3DVector(x, y, z);
    }

    /**
     * Population standard deviation around the given mean: the squared differences are summed,
     * divided by the count and square-rooted. Math.pow works in double, and each step is narrowed
     * back to float.
     */
    private float calculateStandardDeviation(List<Float> list, float mean) {
        float sumsq = 0;

        for (Float f: list) {
            sumsq = (float) (sumsq + Math.pow((f - mean),2));
        }

        return list.isEmpty() ? 0f : (float) Math.sqrt(sumsq/list.size());
    }

    /**
     * Per-axis population standard deviation around the reference vector. A null reference or an
     * empty list gives a default vector, and null entries add nothing but still count in the
     * divisor. For x values 0 and 4 around a mean x of 2, xStd is sqrt((4+4)/2) = 2.
     */
    private Robot3DVector calculateStandardDeviationVector(List<Robot3DVector> list, @Nullable Robot3DVector vector) {
        if (vector == null || list.isEmpty()) {
            return new BleRobot3DVector();
        }

        float xsumsq = 0;
        float ysumsq = 0;
        float zsumsq = 0;

        for (Robot3DVector lVector: list) {
            if (lVector != null) {
                xsumsq = (float) (xsumsq + Math.pow((lVector.getX() - vector.getX()), 2));
                ysumsq = (float) (ysumsq + Math.pow((lVector.getY() - vector.getY()), 2));
                zsumsq = (float) (zsumsq + Math.pow((lVector.getZ() - vector.getZ()), 2));
            }
        }

        float xStd = (float) Math.sqrt(xsumsq/list.size());
        float yStd = (float) Math.sqrt(ysumsq/list.size());
        float zStd = (float) Math.sqrt(zsumsq/list.size());

        return new BleRobot3DVector(xStd, yStd, zStd);
    }
}
