package com.sybevan.kamigamiapp.managers.game.signaler;

import java.util.Date;

/**
 * This class is responsible for triggering a signal when buttons are pressed.
 */
public class ButtonSignaler extends InterfaceSignaler<Boolean>
{
    /**
     * Starts at construction time, so a press within 40 ms of creating the signaler is dropped.
     */
    private Date lastTime = new Date();

    /**
     * Listen to the user pressing a button. Presses within 40 ms of the last one are dropped.
     *
     * @param value The value of the button.
     */
    @Override
    public void triggerValue(Object value)
    {
        long now = new Date().getTime();
        double interval = (now - lastTime.getTime());
        // Only presses more than 40 ms after the last accepted one pass. Dropped presses do not
        // move the reference time.
        if (interval > 40.0) {
            super.triggerValue(value);
            lastTime = new Date();
        }
    }
}
