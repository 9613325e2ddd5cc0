/*
 * Defines a schedulable step: perform runs it on an ActionScheduler and reports back through an
 * ActionComplete callback, while an optional ActionPerform hook carries the step's actual effect,
 * such as setting an LED or driving the motors.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

public interface Action {
    public interface ActionComplete {
        public void onComplete(ActionScheduler scheduler, Action action);
    }

    public interface ActionPerform {
        public void onPerform(ActionScheduler scheduler, Action action);
    }

    public String getName();
    public void setName(String name);

    public void setActionPerform(ActionPerform actionPerform);
    public ActionPerform getActionPerform();
    public boolean hasActionPerform();

    public void perform(ActionScheduler scheduler, ActionComplete complete);
}
