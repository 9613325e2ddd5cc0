/*
 * Adds no behaviour to ActionTrigger. Both constructors pass straight through, so it fires,
 * performs and reports completion exactly as its parent does.
 */
package com.sybevan.kamigamiapp.managers.game.trigger;

import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

public class CounterTrigger<T extends Comparable<T>> extends ActionTrigger<T> {

    public CounterTrigger() {}

    public CounterTrigger(@NonNull Action action, @NonNull ActionScheduler actionScheduler) {
        super(action, actionScheduler);
    }
}
