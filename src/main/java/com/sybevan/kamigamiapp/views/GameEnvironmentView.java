/*
 * Callbacks through which a presenter pushes robot readings to a screen: motor power, rotation
 * rates, infrared, battery level and light.
 */
package com.sybevan.kamigamiapp.views;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface GameEnvironmentView extends MvpView {

  void updateMotorInfo(int leftMotor, int rightMotor);

  void updateIMUInfo(int yawRate, int pitchRate, int rollRate);

  void updateInfraredInfo(String direction, int value);

  void updateBatteryInfo(int batteryLevel);

  void updateLuxInfo(float luxPercent);
}
