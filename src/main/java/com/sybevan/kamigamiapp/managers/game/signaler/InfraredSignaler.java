package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;
import com.sybevan.kamigamiapp.managers.robot.RobotManagerListeners;
import com.sybevan.kamigamiapp.managers.robot.models.Infrared;
import com.sybevan.kamigamiapp.utils.threadpoolexecutor.ExplicitExecutors;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for signaling the infrared readings the robot receives.
 */
public class InfraredSignaler extends InterfaceSignaler<List<Infrared>> implements RobotManagerListeners.RobotInfraredListener
{
	/**
	 * Readings are batched for 50 ms after the last accepted message before they are triggered.
	 */
	private static final long SENSOR_DELAY = 50;

	private HashMap<Byte, Infrared> infrareds;
	private ScheduledFuture future;
	private boolean isFiltering;
	private Infrared lastInfrared;

	/**
	 * Constructor; creates a new infrared signaler.
	 */
	public InfraredSignaler() {
		super();
		this.infrareds = new HashMap<Byte, Infrared>();
	}

	@Override
	public synchronized void infraredChanged(final RobotManager manager, Infrared infrared)
	{
		// While filtering, repeated messages with the same id are ignored
		if ( lastInfrared == null || lastInfrared.getId() != infrared.getId() || !isFiltering ) {
			isFiltering = false;
			if ( future != null )
				future.cancel( true );

			// Each accepted message cancels the pending flush and reschedules it, so a steady
			// stream keeps postponing delivery. The executor is shut down at once: its thread still
			// runs the delayed flush (or skips it when cancelled) and then ends.
			ScheduledExecutorService executor = ExplicitExecutors.newSingleThreadScheduledExecutor();
			future = executor.schedule( new Runnable() {
				@Override
				public void run() {
					triggerInfraredMessage();
				}
			}, SENSOR_DELAY, TimeUnit.MILLISECONDS );
			executor.shutdown();

			// Keyed by direction, so a later reading from the same direction replaces an earlier
			// one within the batch.
			infrareds.put( infrared.getDirection(), infrared );
		}

		lastInfrared = infrared;
	}

	/**
	 * Trigger each collected infrared reading, then start filtering repeated messages.
	 */
	private synchronized void triggerInfraredMessage() {
		for (Infrared reading : infrareds.values()) {
			// Each reading is triggered on its own, not as a list.
			triggerValue(reading);
		}

		// A fresh map is used so the next batch starts empty.
		infrareds = new HashMap<Byte, Infrared>();
		isFiltering = true;
	}
}
