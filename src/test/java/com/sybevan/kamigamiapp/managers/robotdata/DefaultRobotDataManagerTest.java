/*
 * Tests DefaultRobotDataManager's statistics over motor readings, MotorPowerSignaler's averaging
 * window over those readings, and reading a statistic from one thread while another adds readings.
 * Readings are built by motor() with the same power on both motor bytes. The signaler test shares
 * the data manager through a RobotManager proxy whose every call returns it.
 */
package com.sybevan.kamigamiapp.managers.robotdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sybevan.kamigamiapp.managers.game.signaler.MotorPowerSignaler;
import com.sybevan.kamigamiapp.managers.programming.VariableScope;
import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.models.BleMotorState;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.managers.robot.models.RobotData;
import com.sybevan.kamigamiapp.managers.robotdata.RobotDataManager.StatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultRobotDataManagerTest {
    private final DefaultRobotDataManager data = new DefaultRobotDataManager();

    @Test
    public void motorPowerDeviationIsTheDeviationNotTheMean() {
        data.addMotorData(motor(10));
        data.addMotorData(motor(30));

        // For readings 10 and 30 the mean is 20 and the population deviation is sqrt((100 + 100) /
        // 2) = 10, so returning the mean in place of the deviation would give 20 and fail.
        assertEquals(20f, data.floatForStatistic(RobotData.DataType.MOTOR_POWER, StatType.MEAN, 0, false), 0.001f);
        assertEquals(10f, data.floatForStatistic(RobotData.DataType.MOTOR_POWER, StatType.STANDARD_DEVIATION, 0, false), 0.001f);
    }

    @Test
    public void motorPowerSignalAveragesOnlyTheLastTenthOfASecond() throws Exception {
        // Every RobotManager call returns data, so the signaler reads the very manager the
        // readings went into.
        RobotManager robot = (RobotManager) Proxy.newProxyInstance(RobotManager.class.getClassLoader(),
                new Class[]{RobotManager.class}, (proxy, method, args) -> data);
        MotorPowerSignaler signaler = new MotorPowerSignaler();
        VariableScope scope = new VariableScope();
        signaler.setVariable("power");
        signaler.setVariableScope(scope);

        data.addMotorData(motor(60));
        // The 200 ms pause puts the reading of 60 outside the last tenth of a second, leaving only
        // 21. That gives 21 / 63 = 0.333; if 60 were still averaged in, the result would differ.
        Thread.sleep(200);
        data.addMotorData(motor(21));
        signaler.motorStateChanged(robot, null);

        assertEquals(21 / 63f, (Float) scope.get("power"), 0.001f);
    }

    @Test
    public void statisticsCanBeReadWhileReadingsArrive() throws Exception {
        AtomicBoolean running = new AtomicBoolean(true);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // The reader keeps computing the mean until running is cleared, and any throwable it hits
        // is stored for the final check.
        Thread reader = new Thread(() -> {
            try {
                while (running.get()) {
                    data.floatForStatistic(RobotData.DataType.MOTOR_POWER, StatType.MEAN, 0, false);
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        reader.start();
        // Adds up to 3000 readings with powers cycling from 0 to 63, and stops early once the
        // reader has failed.
        for (int i = 0; i < 3000 && failure.get() == null; i++) {
            data.addMotorData(motor(i % 64));
        }
        running.set(false);
        reader.join();

        assertNull(failure.get());
    }

    private static MotorState motor(int power) {
        // The power goes into the last two bytes of the seven-byte reading, the same value in
        // both, and the first five bytes stay zero.
        return new BleMotorState(new byte[]{0, 0, 0, 0, 0, (byte) power, (byte) power});
    }
}
