/*
 * Links a trigger to an action run by an ActionScheduler. When the base trigger fires, its perform
 * callback asks the scheduler to perform the stored action. Completion is reported only when the
 * scheduler calls actionStatusChanged with Completed for this same action, not as soon as the
 * perform call returns. Started is still reported by the base class before the action is
 * requested.
 */
package com.sybevan.kamigamiapp.managers.game.trigger;

import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

/**
 * Class that stores the results of scheduling an action and initiates an action
 */
public class ActionTrigger<T extends Comparable<T>> extends Trigger<T> implements ActionScheduler.ActionSchedulerListener {
    private ActionScheduler actionScheduler;
    private Action action;

    /**
     * an action trigger is exclusive if the action it triggers cannot occur at the same time
     */
    private boolean exclusive;

    public ActionTrigger() {
        // This callback reads the fields each time it fires, so a scheduler supplied later through
        // setActionScheduler is used. It does nothing while either field is still null.
        setTriggerPerform(new TriggerPerform() {
            @Override
            public void onTrigger(Trigger trigger) {
                if (action != null && actionScheduler != null) {
                    actionScheduler.performAction(action, null);
                }
            }
        });
    }

    public ActionTrigger(@NonNull final Action action, @NonNull final ActionScheduler actionScheduler) {
        // The action's name serves as both the trigger name and its action summary, and the image
        // resource is 0.
        super(action.getName(), action.getName(), 0);
        this.actionScheduler = actionScheduler;
        this.action = action;

        // Inside this callback the names resolve to the final constructor parameters, not to the
        // fields. A later setActionScheduler call does not change the scheduler used here.
        setTriggerPerform(new TriggerPerform() {
            @Override
            public void onTrigger(Trigger trigger) {
                if (action != null && actionScheduler != null) {
                    actionScheduler.performAction(action, null);
                }
            }
        });
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setActionScheduler(ActionScheduler actionScheduler) {
        this.actionScheduler = actionScheduler;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    @Override
    public void actionStatusChanged(Action action, ActionScheduler.ActionStatus status, ActionScheduler scheduler) {
        // Reference identity is used, so statuses for other actions from the same scheduler are
        // ignored, even ones that are equal.
        if (action != this.action) {
            return;
        }

        switch (status) {
            case Completed:
                // Only Completed is forwarded, calling the base notification that informs status
                // listeners and then the complete callback. Other statuses are dropped.
                super.triggeredCompleted();
                break;
        }
    }

    /**
     * The base triggeredBy calls this right after the perform callback returns. Leaving it empty
     * keeps Completed from being reported before the scheduler has finished the action.
     */
    @Override
    protected void triggeredCompleted() {
        // this object's trigger completed is determined by the action completing
    }
}
