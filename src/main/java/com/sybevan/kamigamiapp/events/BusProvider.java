package com.sybevan.kamigamiapp.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the one event bus of the app. Events are also posted from non-UI threads (robot and game
 * callbacks), so the bus does not enforce the main thread; subscribers that touch views post to
 * the main looper themselves.
 */
public final class BusProvider {

    /**
     * Static, so every screen and manager registers on and posts to the same bus.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
