/*
 * Callbacks that RobotDetailsPresenter can invoke on its screen, for disconnect, battery level,
 * firmware upload progress and results, tracking reports and reconnect status.
 */
package com.sybevan.kamigamiapp.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface RobotDetailsView extends MvpView {
    void showRobotDisconnected();
    void showEditRobotDetails();
    void updateBatteryLevel();
    void showFirmwareUploadFail();
    void showFirmwareUploaded();
    void showFirmwareUploading(int percent, String message);
    void reportRobotReset(String robotUUID);
    void reportFirmwareVersion(String firmwareVersion);
    void showReconnectingRobot();
    void hideReconnectingRobot();
}
