package com.sybevan.kamigamiapp.managers.game.signaler;

/**
 * This interface class is responsible for checking for various events.
 */
public interface Signaler<T>
{
	/**
	 * A signal has been triggered.
	 *
	 * @param value The object that triggered the signal.
	 */
	void triggerValue(T value);
	
	/**
	 * Enable or disable this signaler.
	 *
	 * @param enabled True if the signaler is enabled.
	 */
	void setEnable(boolean enabled);
	
	/**
	 * Whether the signaler is enabled.
	 *
	 * @return True if the signal is enabled. False otherwise.
	 */
	boolean isEnabled();
	
	/**
	 * Add a signaler listener.
	 *
	 * @param signalerListener The signaler listener to add.
	 */
	void addListener(SignalerListener signalerListener);
	
	/**
	 * Clear all listeners. Convenience method.
	 */
	void clearListeners();

	/**
	 * A method for the Signaler to reset itself.
	 */
	public void reset();
	
	/**
	 * A listener for a signaler.
	 */
	public static interface SignalerListener<T>
	{
		/**
		 * Call when a signal is triggered.
		 *
		 * @param signaler The signaler that has been triggered.
		 * @param newValue The value that has been triggered.
		 */
		void onSignalTriggered(Signaler signaler, T newValue);
	}

	/**
	 * Shared state values for recognizers. Freefall uses NONE and RECOGNIZED.
	 */
	public enum State {
		NONE,
		POSSIBLE,
		RECOGNIZED
	}
}
