/*
 * Immutable event holding one int counter value, fixed when it is constructed.
 */
package com.sybevan.kamigamiapp.events.updateUi;

public class UpdateCounterEvent {
    private final int counter;

    public UpdateCounterEvent(int counter) {
        this.counter = counter;
    }

    public int getCounter() {
        return counter;
    }
}
