/*
 * Immutable event holding one int timer value, set at construction.
 */
package com.sybevan.kamigamiapp.events.updateUi;

public class UpdateTimerEvent {

    private final int timer;

    public UpdateTimerEvent(int timer) {
        this.timer = timer;
    }

    public int getTimer() {
        return timer;
    }
}
