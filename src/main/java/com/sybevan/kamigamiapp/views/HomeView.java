/*
 * Contract for the home screen's view, implemented by HomeFragment with HomePresenter as its
 * presenter.
 */
package com.sybevan.kamigamiapp.views;

import com.sybevan.kamigamiapp.models.Robot;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * This interface will define method to be used by the Home View
 */

public interface HomeView extends MvpView {

    /**
     * The prompt's outcome comes back later through separate events rather than as a return value.
     */
    void requestBluetoothEnable();

    void showSearchingRobots();

    void hideSearchingRobots();

    void showLoadingRobot();

    void hideLoadingRobot();

    void addRobot(Robot robot);

    void showRobotView(Robot robot);

    void showEditRobotView(Robot robot);

    void showBluetoothDisabled();

    void showFailedConnect(Robot robot);

    void showUnsupportedRobot(Robot robot);

    void reportRobotInitialized(String robotUUID);
}
