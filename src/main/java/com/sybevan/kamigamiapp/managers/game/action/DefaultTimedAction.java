/*
 * Adds timing to an action: an optional start delay, a duration after which the scheduler is told
 * the action completed, and an end delay before the caller's callback runs. When the duration
 * equals TimedAction's DURATION_UNKNOWN, nothing is scheduled by time. Instead _postCompleteAction
 * is wrapped, so whoever invokes it finishes the action. Subclass hooks may pass
 * _postCompleteAction on to the scheduler.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

public class DefaultTimedAction extends DefaultAction implements TimedAction {
    /**
     *   = \/ Private Properties \/ =
     */
    private long duration = 0;

    private int endDelay;

    private int startDelay;

    /**
     *   = \/ Protected Properties \/ =
     */
    protected ActionComplete _postCompleteAction;

    @Override
    public void perform(final ActionScheduler scheduler, final ActionComplete postCompleteAction) {
        ActionComplete startComplete = new ActionComplete() {
            @Override
            public void onComplete(final ActionScheduler actionScheduler, Action action) {
                final ActionComplete actionComplete = new ActionComplete() {
                    @Override
                    public void onComplete(ActionScheduler scheduler, Action action) {
                        scheduler.informActionCompleted(action);
                    }
                };

                // The wrapper is installed before the hook runs, so a hook that passes
                // _postCompleteAction along gets the wrapper.
                if (DefaultTimedAction.this.getDuration() == DURATION_UNKNOWN) {
                    final ActionComplete origPostCompleteAction = _postCompleteAction;

                    // Each wrapper puts the callback it wrapped back when it runs, so a later
                    // perform wraps the original again instead of stacking on old wrappers.
                    _postCompleteAction = new ActionComplete() {
                        @Override
                        public void onComplete(ActionScheduler scheduler1, Action action1) {
                            _postCompleteAction = origPostCompleteAction;
                            if (origPostCompleteAction != null) {
                                origPostCompleteAction.onComplete(scheduler1, action1);
                            }

                            // When the wrapper fires, the scheduler is told of completion at once
                            // and the caller's callback is scheduled endDelay later.
                            actionComplete.onComplete(actionScheduler, action1);

                            actionScheduler.scheduleAction(DefaultTimedAction.this, postCompleteAction, DefaultTimedAction.this.getEndDelay(), ActionScheduler.ActionPriority.LOW);
                        }
                    };
                }

                if(DefaultTimedAction.this.hasActionPerform())
                    DefaultTimedAction.this.getActionPerform().onPerform(actionScheduler, DefaultTimedAction.this);

                // Unlike in DefaultAction, the scheduler hears that the action is performing only
                // after the hook has run.
                actionScheduler.informActionPerforming(DefaultTimedAction.this);

                if (DefaultTimedAction.this.getDuration() != DURATION_UNKNOWN) {
                    // Both timers start at the same moment: with duration 50 and end delay 20,
                    // completion is reported at 50 and the caller's callback is scheduled at 70.
                    actionScheduler.scheduleAction(DefaultTimedAction.this, actionComplete, DefaultTimedAction.this.getDuration(), ActionScheduler.ActionPriority.LOW);

                    if(postCompleteAction != null)
                        actionScheduler.scheduleAction(DefaultTimedAction.this, postCompleteAction, (DefaultTimedAction.this.getDuration() + DefaultTimedAction.this.getEndDelay()), ActionScheduler.ActionPriority.LOW);
                }
            }
        };

        // A zero start delay runs the body synchronously inside perform; a positive one defers it
        // through the scheduler.
        if(this.getStartDelay() > 0) {
            scheduler.scheduleAction(this, startComplete, this.getStartDelay(), ActionScheduler.ActionPriority.LOW);
        } else {
            startComplete.onComplete(scheduler, this);
        }
    }

    @Override
    public String toString() {
        return "TimedAction {" + getName() + ", " +
                "duration:" + getDuration() +
                ", startDelay: " + getStartDelay() +
                ", endDelay: " + getEndDelay();
    }

    /**
     *   = \/ Setters/Getters \/ =
     */
    protected long getDuration() {
        return this.duration;
    }

    @Override
    public void setDuration(long value) {
        duration = Math.max(0, value);
    }

    public void setDuration(Double value) {
        // Takes seconds: 1.5 becomes 1500, truncated toward zero, and unlike the long overload the
        // value is not clamped to 0.
        duration = (long)(value * 1000);
    }

    @Override
    public void setStartDelay(int delay) {
        this.startDelay = Math.max(0, delay);
    }

    @Override
    public void setEndDelay(int delay) {
        this.endDelay = Math.max(0, delay);
    }

    public int getEndDelay() {
        return endDelay;
    }

    public int getStartDelay() {
        return startDelay;
    }
}
