package com.sybevan.kamigamiapp.managers.game.signaler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the default implementation of a Signaler.
 */
public class DefaultSignaler<T> implements Signaler
{
    //Dispatchers
    private List<SignalerListener<T>> listeners = new ArrayList<SignalerListener<T>>();
    /**
     * Starts enabled. When disabled, triggerValue delivers nothing and the value is not queued.
     */
    private boolean enabled = true;
    private String name;

    public DefaultSignaler()
    {

    }

    /**
     * Add a listener to the signaler.
     *
     * @param signalerListener The listener to add.
     */
    @Override
    public void addListener(SignalerListener signalerListener)
    {
        // Duplicates and nulls are accepted. A listener added twice is called twice, and null
        // entries are skipped on delivery.
        listeners.add(signalerListener);
    }

    /**
     * Get all the currently registered listeners for this signaler.
     *
     * @return All the listeners for this signaler.
     */
    public List<SignalerListener<T>> getListeners()
    {
        // Returns the live list, so callers that change it change this signaler's listeners.
        return listeners;
    }

    /**
     * Clear all the listeners attached to this signaler. Convenience method.
     */
    @Override
    public void clearListeners()
    {
        listeners.clear();
    }

    /**
     * Trigger a value.
     *
     * @param value The value to trigger.
     */
    @Override
    public void triggerValue(Object value)
    {
        if (enabled) {
            // Iterates over a snapshot so listeners can add or clear listeners while being
            // notified. Changes take effect from the next trigger.
            List<SignalerListener<T>> listenersCopy = new ArrayList<SignalerListener<T>>(listeners);
            Iterator iterator = listenersCopy.iterator();
            while (iterator.hasNext()) {
                SignalerListener signalerListener = (SignalerListener) iterator.next();

                if (signalerListener != null) {
                    signalerListener.onSignalTriggered(this, value);
                }
            }
        }
    }

    /**
     * Enable or disable this signaler.
     *
     * @param enabled The enabled state of the signaler.
     */
    @Override
    public void setEnable(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Turns the signaler on or off.
     */
    public void setEnable(Boolean enabled)
    {
        // Unboxing a null Boolean here throws NullPointerException.
        this.enabled = enabled;
    }

    /**
     * Get value of the enabled flag.
     *
     * @return True if use is enabled. False if not.
     */
    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * A method for the Signaler to reset itself.
     */
    @Override
    public void reset()
    {
    }
}
