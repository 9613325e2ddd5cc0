package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.LUX;

/**
 * This class is responsible for monitoring and signaling the LUX sensor.
 */
public class LuxSignaler extends DefaultSignaler<LUX> implements RobotManagerListeners.RobotLUXListener
{
	/**
	 * Constructor; creates a new LuxSignaler.
	 */
    public LuxSignaler()
	{
		super();
	}

	@Override
	public void luxChanged(RobotManager manager, LUX lux)
	{
		// Every reading is forwarded unchanged, with no filtering or deduplication.
		triggerValue(lux);
	}
}
