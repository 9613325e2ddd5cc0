/*
 * Callbacks the edit-details presenter uses to drive its screen: navigation, saving progress,
 * errors, and reporting a newly created robot's id.
 */
package com.sybevan.kamigamiapp.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface EditRobotDetailsView extends MvpView {
	void goBack();
	void showMustNameRobot();
	void showSaving();
	void hideSaving();
	void showFailedSave();
	void reportNewRobot(String robotId);
}
