/*
 * Forwards live robot sensor readings (battery, infrared, IMU angular rate, light level and motor
 * power) to the game environment view. The presenter registers itself with the robot manager as a
 * listener for all five kinds of reading. Each callback then converts its reading into plain
 * values for the view. Updates reach the view only between joinGameEnvironment and
 * leaveGameEnvironment, and only while a view is attached.
 */
package com.sybevan.kamigamiapp.presenters;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.managers.robot.models.LUX;
import com.sybevan.kamigamiapp.managers.robot.models.MotorState;
import com.sybevan.kamigamiapp.views.GameEnvironmentView;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class GameEnvironmentPresenter extends MvpBasePresenter<GameEnvironmentView> implements
        RobotManagerListeners.BatteryLevelListener, RobotManagerListeners.RobotInfraredListener, RobotManagerListeners.RobotIMUListener,
        RobotManagerListeners.RobotLUXListener, RobotManagerListeners.RobotMotorStateListener {

    private final RobotManager robotManager;

    public GameEnvironmentPresenter(RobotManager robotManager) {
        this.robotManager = robotManager;
    }

    /**
     * Must be paired with leaveGameEnvironment, or the manager keeps calling this presenter after
     * the screen is gone.
     */
    public void joinGameEnvironment() {
        robotManager.addRobotListener(this);
    }

    public void leaveGameEnvironment() {
        robotManager.removeRobotListener(this);
    }

    @Override
    public void batteryLevelChanged(RobotManager robotManager, int batteryLevel) {
        if(isViewAttached()) {
            getView().updateBatteryInfo(batteryLevel);
        }
    }

    @Override
    public void imuChanged(RobotManager robotManager, IMU imu) {
        if(isViewAttached()) {
            // Angular rates are rounded to whole numbers and passed in Z, X, Y order; Math.round
            // rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
            getView().updateIMUInfo(Math.round(imu.getAngularRate().getZ()),
                    Math.round(imu.getAngularRate().getX()),Math.round(imu.getAngularRate().getY()));
        }
    }

    @Override
    public void infraredChanged(RobotManager robotManager, Infrared infrared) {
        if(isViewAttached()) {
            getView().updateInfraredInfo(infrared.getDirectionStr(),infrared.getCommand());
        }
    }

    @Override
    public void motorStateChanged(RobotManager robotManager, MotorState motorState) {
        if(isViewAttached()) {
            // The int cast truncates toward zero, so a left power of 42.9 shows as 42 and -42.9 as
            // -42.
            getView().updateMotorInfo((int) motorState.getLeftPowerPercent(),(int) motorState.getRightPowerPercent());
        }
    }

    @Override
    public void luxChanged(RobotManager robotManager, LUX lux) {
        if(isViewAttached()) {
            // The light reading is passed as the percentage the LUX model reports, with no
            // conversion here.
            getView().updateLuxInfo(lux.getLuxPercent());
        }
    }
}
