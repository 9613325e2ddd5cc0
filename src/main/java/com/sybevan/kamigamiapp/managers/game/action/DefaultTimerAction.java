package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.game.signaler.TimerSignaler;

public class DefaultTimerAction extends DefaultTimedAction {
    private TimerSignaler signaler;

    /**
     * Handle the timer action in a special way. This sets on perform to start the action immediately however,
     * the post complete action will be responsible to activate the timer signaler.
     */
    public DefaultTimerAction() {
        super();

        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                // Zero delay puts the completion at the head of the next scheduler tick instead of
                // running it inside perform, so the timer starts only once the scheduler fires it.
                scheduler.scheduleAction(action, _postCompleteAction, 0l, ActionScheduler.ActionPriority.HIGH);
            }
        });

        // Assigned after the perform callback is built; the callback reads the field when it runs,
        // not when it is created.
        _postCompleteAction = new ActionComplete() {
            @Override
            public void onComplete(ActionScheduler scheduler, Action action) {
                // The signaler field is never assigned here, so it must be set before the action
                // performs.
                signaler.startTimer();
            }
        };
    }
}
