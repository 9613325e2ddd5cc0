package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.IMU;

/**
 * This class is responsible for monitoring and signaling changes to the acceleration Z dimension.
 */
public class YawSignaler extends DefaultSignaler<Float> implements RobotManagerListeners.RobotIMUListener
{
	/**
	 * Constructor; creates a new YawSignaler.
	 */
	public YawSignaler()
	{
		super();
	}

	@Override
	public void imuChanged(RobotManager manager, IMU imu)
	{
		// Sends the Z component of the manager's current acceleration on every IMU update. The
		// incoming imu argument is not used.
		triggerValue(manager.getAcceleration().getZ());
	}
}
