/*
 * An action with a settable start delay, duration and end delay; DURATION_UNKNOWN means there is
 * no fixed duration.
 */
package com.sybevan.kamigamiapp.managers.game.action;

public interface TimedAction extends Action {
    int DURATION_UNKNOWN = -1;
    void setStartDelay(int startDelay);

    void setDuration(long duration);

    void setEndDelay(int endDelay);
}
