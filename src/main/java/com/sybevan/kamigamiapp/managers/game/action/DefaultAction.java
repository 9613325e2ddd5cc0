/*
 * Base action with a name and an optional perform hook; performing it completes synchronously.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

public class DefaultAction implements Action {
    private String name;
    private ActionPerform actionPerform;

    public DefaultAction() {
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Uses getName, so subclasses that override it, such as ActionGroup, show their own name.
        return "Action {" + getName() + "}";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setActionPerform(ActionPerform actionPerform) {
        this.actionPerform = actionPerform;
    }

    @Override
    public ActionPerform getActionPerform() {
        return actionPerform;
    }

    @Override
    public boolean hasActionPerform() {
        return actionPerform != null;
    }

    @Override
    public void perform(ActionScheduler scheduler, ActionComplete complete) {
        // The order is fixed and all happens within this call: the scheduler is told the action is
        // performing, the hook runs, the caller's callback runs, and only then is the scheduler
        // told the action completed.
        scheduler.informActionPerforming(this);

        if(this.hasActionPerform())
            this.getActionPerform().onPerform(scheduler, this);

        if (complete != null)
            complete.onComplete(scheduler, this);

        scheduler.informActionCompleted(this);
    }
}
