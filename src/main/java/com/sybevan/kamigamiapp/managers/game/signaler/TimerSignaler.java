package com.sybevan.kamigamiapp.managers.game.signaler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for handling timed signals.
 */
public class TimerSignaler extends VariableSignaler
{
    /**
     * Each start creates a new timer thread. Calling startTimer again without stopTimer leaves the
     * old timer running.
     */
    private Timer _timer;
    private TimerTask _timerTask;
    private Double duration;

    /**
     * Constructor; creates a new timer signaler.
     */
    public TimerSignaler()
    {
        super();
    }

    /**
     * Start the timer.
     */
    public void startTimer()
    {
        _timer = new Timer();
        _timerTask = new TimerTask()
        {
            /**
             * Run the timer task.
             */
            @Override
            public void run()
            {
                // While disabled, ticks still fire but do nothing, and missed counts are not made
                // up later.
                if (isEnabled()) {
                    // With a variable, each tick adds one to it as an Integer, starting from 0 if
                    // unset. Without one, each tick triggers true.
                    if (getVariable() != null) {
                        Number oldVarValue = (Number) getVariableValue();

                        if (oldVarValue == null) {
                            oldVarValue = 0;
                        }

                        Integer newVarValue = oldVarValue.intValue() + 1;
                        setVariableValue(newVarValue);
                    }
                    else {
                        triggerValue(true);
                    }
                }
            }
        };

        //Start the timer
        _timer.scheduleAtFixedRate(_timerTask, (long)(duration * 1000), (long)(duration * 1000));
    }

    /**
     * Stop the timer.
     */
    public void stopTimer()
    {
        if (_timerTask != null) {
            _timerTask.cancel();
        }
        if (_timer != null) {
            // A cancelled Timer cannot be reused, so the next start has to build a new one.
            _timer.cancel();
            _timer.purge();
        }
    }

    @Override
    public void reset()
    {
        stopTimer();
        if (getVariable() != null) {
                // The count resets to 0 after stopping, so no tick starting in between counts on
                // from the old value.
                setVariableValue(0);
        }
    }
}
