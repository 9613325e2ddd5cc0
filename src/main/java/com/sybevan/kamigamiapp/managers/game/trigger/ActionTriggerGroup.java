/*
 * Coordinates a set of member triggers so that exclusive ones cannot run together. The group
 * registers itself as a status listener on each member it holds. When an exclusive member reports
 * Started, every exclusive ActionTrigger member is disabled, and when an exclusive member reports
 * Completed they are all enabled again. The group is itself an ActionTrigger; with a scheduler it
 * wraps a DefaultAction, and its name is built from its members' names.
 */
package com.sybevan.kamigamiapp.managers.game.trigger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sybevan.kamigamiapp.managers.game.action.DefaultAction;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.utils.logging.LoggerProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionTriggerGroup extends ActionTrigger implements Trigger.TriggerStatusListener {
    private static final String TAG = "ActionTriggerGroup";
    private List<Trigger> triggers = new ArrayList<>();

    public ActionTriggerGroup() {}

    public ActionTriggerGroup(@NonNull ActionScheduler actionScheduler) {
        super(new DefaultAction(), actionScheduler);
    }

    public void addTrigger(Trigger trigger) {
        triggers.add(trigger);
        // Registering here is what routes the member's Started and Completed statuses into
        // onTriggerStatusChanged. clearTriggers undoes it.
        trigger.addTriggerStatusListener(this);
    }

    public void clearTriggers() {
        // The iterator's own remove lets entries be dropped while looping. Each member is
        // unregistered before it leaves the list, so it no longer reports to this group.
        Iterator<Trigger> iterator = triggers.iterator();
        while (iterator.hasNext()) {
            iterator.next().removeTriggerStatusListener(this);
            iterator.remove();
        }
    }

    @Nullable
    public Trigger get(int index) {
        // An index outside 0..size-1 is logged and yields null instead of throwing.
        try {
            return triggers.get(index);
        } catch (IndexOutOfBoundsException ex) {
            LoggerProvider.getInstance().logNiceToKnow(TAG, "Tried accessing trigger outside index range");
            return null;
        }
    }

    public int triggerCount() {
        return triggers.size();
    }

    /**
     * If trigger, an object, is not found in the list, IndexOutOfBoundsException
     * is thrown
     */
    public int indexOf(Trigger trigger) throws IndexOutOfBoundsException {
        // Members are matched by reference, not equals, and an absent trigger throws rather than
        // returning -1.
        for (int i = 0;i < triggers.size();i++) {
            if (trigger == triggers.get(i)) {
                return i;
            }
        }

        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getName() {
        StringBuilder sb = new StringBuilder("");

        // A space is appended after every member except the last index. For example, members named
        // "Jump" and "Spin" give "Jump Spin", and an empty group gives "".
        for (int i = 0;i < triggerCount();i++) {
            Trigger trigger = get(i);
            if (trigger != null) {
                sb.append(trigger.getName());
                if (i != triggerCount() - 1) {
                    sb.append(" ");
                }
            }
        }

        return sb.toString();
    }

    @Override
    public void onTriggerStatusChanged(Trigger trigger, TriggerStatus status) {
        // The cast runs before the null and membership checks, so any member that reports a status
        // must be an ActionTrigger.
        ActionTrigger actionTrigger = (ActionTrigger) trigger;

        // Statuses from triggers no longer in the list, such as after clearTriggers, are ignored.
        if (trigger != null && triggers.contains(trigger)) {
            boolean enable = false;
            boolean updateExclusive = false;

            switch (status) {
                case Started:
                    // disable exclusive triggers while an exclusive trigger is running
                    if (actionTrigger.isExclusive()) {
                        LoggerProvider.getInstance().logDebugging("Trigger", "action trigger is exclusive, disabling triggers "  + this);
                        updateExclusive = true;
                    }
                    break;

                case Completed:
                    LoggerProvider.getInstance().logDebugging("Trigger", "action trigger group completed, enabling triggers "  + this);

                    // Only an exclusive member's completion re-enables the others; a non-exclusive
                    // completion returns without changes.
                    if (!actionTrigger.isExclusive()) {
                        return;
                    }

                    enable = true;
                    updateExclusive = true;
                    break;
            }

            if (updateExclusive) {
                // enable is false for Started and true for Completed. For example, with exclusive
                // members A and B and non-exclusive C, A starting disables A and B while C stays
                // untouched. A completing enables A and B again. The member that started is
                // disabled too, but enabled is checked only when a new signal arrives.
                for (Trigger innerTrigger : triggers) {
                    if (innerTrigger instanceof ActionTrigger) {
                        ActionTrigger innerActionTrigger = (ActionTrigger) innerTrigger;
                        if (innerActionTrigger.isExclusive()) {
                            innerTrigger.setEnabled(enable);
                        }
                    }
                }
            }
        }
    }
}
