package com.sybevan.kamigamiapp.managers.game.signaler;

import com.sybevan.kamigamiapp.managers.programming.VariableScope;
import com.sybevan.kamigamiapp.utils.joystick.JoystickCoordinates;
import com.sybevan.kamigamiapp.utils.numbers.FloatUtils;

import java.util.Date;

/**
 * This class is responsible for managing joystick signals and joystick signalers.
 */
public class JoystickSignaler extends DefaultSignaler implements VariableScope.Listener
{
    private String JOYSTICK_VARIABLE_NAME = "_joystick_";
    private String THROTTLE_VARIABLE_NAME = "_throttle_";

    // These variables will track if the Kamigami is moving with the same coordinates
    private Double throttle = 0.0;
    private Date lastTime = new Date();
    private JoystickCoordinates coordinates = new JoystickCoordinates();
    /**
     * Shadows the parent's flag. isEnabled reports this field, while triggerValue in the parent
     * still checks its own flag.
     */
    private boolean enabled;

	/**
	 * Constructor; creates a new JoystickSignaler.
	 */
	public JoystickSignaler()
	{
		super();
        this.throttle = 0.0;
        this.enabled = Boolean.TRUE;
	}

    /**
     * Get whether joystick input is enabled.
     * @return True if joystick input is enabled. False otherwise.
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Receive a joystick signal.
     * @param coords_in The new position of the joystick.
     * @param throttle_in The current throttle.
     */
    public void receiveJoystickSignal(JoystickCoordinates coords_in, int throttle_in)
	{
        // If the coordinates are the same as the last messages, don't do anything
        if ( !FloatUtils.equal(coords_in.angle, coordinates.angle) ||
             !FloatUtils.equal(coords_in.offset, coordinates.offset) ||
             !FloatUtils.equal(throttle_in, throttle.doubleValue()) ) {
	        Date newTime = new Date();
	        long milliseconds = newTime.getTime() - lastTime.getTime();
	        // Rate-limited to one update per 40 ms while enabled. A zero offset times throttle
	        // always passes, so stop commands are never dropped, even when disabled.
	        if ( ( enabled && milliseconds > 40.0 ) ||
                 FloatUtils.isZero(coords_in.offset * throttle_in) ) {
                coordinates = coords_in;
                throttle = (double)throttle_in;
                triggerValue(Boolean.TRUE);
                lastTime = new Date();
            }
        }
	}

	/**
	 * A scope variable has changed. We really only care about certain changes.
	 * @param varScope The scope that the changed variable is in.
	 * @param key The key of the changed variable.
	 * @param newValue The current value of the variable.
	 * @param oldValue The previous value of the variable.
	 */
	@Override
	public void variableUpdated(VariableScope varScope, String key, Object newValue, Object oldValue)
	{
		boolean stateChanged = false;

		boolean isNumberNewValue = newValue instanceof Number;

		if ( key.equals(JOYSTICK_VARIABLE_NAME) && isNumberNewValue ) {
            // Any non-zero number enables the joystick and zero disables it. Values that are not
            // numbers are ignored.
            enabled = (((Number)newValue).doubleValue() != 0);

            stateChanged = true;
        }
		else if ( key.equals(THROTTLE_VARIABLE_NAME) && isNumberNewValue ) {
			// Throttle updates here bypass the change check and the rate limit in
			// receiveJoystickSignal.
			throttle = ((Number)newValue).doubleValue();

			stateChanged = true;
		}

		if ( stateChanged ) {
			// Only listeners of the joystick-specific type are told; ordinary listeners get no
			// call for scope changes.
			for ( Object listener : getListeners() ) {
				if ( listener instanceof JoystickStateChangedSignalerListener ) {
					((JoystickStateChangedSignalerListener)listener).joystickStateChanged(this);
				}
			}
		}
	}

    /**
     * Get the current joystick coordinates.
     * @return The current joystick coordinates.
     */
    public JoystickCoordinates getJoystickCoordinates()
	{
		return coordinates;
	}

    /**
     * Get the current throttle.
     * @return The current throttle.
     */
	public float getThrottle()
	{
		return throttle.floatValue();
	}

	/**
	 * Call when the joystick state changes.
	 */
	public interface JoystickStateChangedSignalerListener extends Signaler.SignalerListener
	{
		/**
		 * The joystick state changed.
		 * @param signaler The signaler that the joystick state changed for.
		 */
		public void joystickStateChanged(JoystickSignaler signaler);
	}
}
