/*
 * Runs a list of child actions one after another through the scheduler, starting each one only
 * after the previous one reports completion. It then calls the group's own completion callback and
 * tells the scheduler the group has completed.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

import java.util.Arrays;
import java.util.List;

public class ActionGroup extends DefaultTimedAction {
    private List<Action> actions;
    private String name;

    public ActionGroup() {
    }

    public ActionGroup(List<Action> actions) {
        this.actions = actions;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the array, so later writes to the array show
     * up in the group.
     */
    public ActionGroup(Action[] actions) {
        this.actions = Arrays.asList(actions);
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public int size() {
        return this.actions.size();
    }

    /**
     * Overrides the timed perform, so the group's own duration and delays play no part; only the
     * children's timing sets the pace.
     */
    @Override
    public void perform(ActionScheduler scheduler, ActionComplete complete) {
        schedule(scheduler, 0, complete);
    }

    private void schedule(final ActionScheduler scheduler, final int start, final ActionComplete actionGroupComplete) {
        // Each step is handed to the scheduler with zero delay and low priority. Its callback asks
        // the scheduler to perform child start and, once that child completes, recurses with start
        // + 1. With two children the steps run 0, then 1, then the else branch; an empty list goes
        // straight to the else branch.
        if(start < actions.size()) {
            final Action actionNext = actions.get(start);

            scheduler.scheduleAction(this, new ActionComplete() {
                @Override
                public void onComplete(ActionScheduler scheduler0, Action action0) {
                    scheduler0.performAction(actionNext, new ActionComplete() {
                        @Override
                        public void onComplete(ActionScheduler scheduler1, Action action) {
                            schedule(scheduler1, start + 1, actionGroupComplete);
                        }
                    });
                }
            }, 0, ActionScheduler.ActionPriority.LOW);
        } else {
            scheduler.scheduleAction(this, new ActionComplete() {
                @Override
                public void onComplete(ActionScheduler scheduler, Action action) {
                    if(actionGroupComplete != null)
                        actionGroupComplete.onComplete(scheduler, action);

                    scheduler.informActionCompleted(ActionGroup.this);
                }
            }, 0, ActionScheduler.ActionPriority.LOW);
        }
    }
}
