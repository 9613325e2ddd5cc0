/*
 * Sends an infrared command twice through the scheduler, tagging it with a sequence id shared by
 * all infrared actions.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.robot.models.BleInfrared;

public class DefaultInfraredAction extends DefaultAction {
    /**
     * Static, so it counts sends across every instance, and toString shows the latest id issued by
     * any instance rather than this one's.
     */
    private static int lastId = 0;

    /**
     *   = \/ Public Properties \/ =
     */
    private Integer cmd;

    /**
     *   = \/ Initialization \/ =
     */
    public DefaultInfraredAction() {
    }

    public DefaultInfraredAction(int command) {
        this.cmd = command;
    }

    @Override
    public String toString() {
        return "DefaultInfraredAction{" +
                "lastId=" + lastId +
                ", command=" + cmd +
                '}';
    }

    @Override
    public void perform(ActionScheduler scheduler, ActionComplete complete) {
        scheduler.informActionPerforming(this);

        if (this.hasActionPerform()) {
            this.getActionPerform().onPerform(scheduler, this);
        }

        // Incremented before use, so the first id is 1. Both sends pass the same BleInfrared
        // object with the same id.
        ++lastId;
        BleInfrared infrared = new BleInfrared(this.cmd, lastId);
        scheduler.sendInfrared(infrared);
        scheduler.sendInfrared(infrared);

        if (complete != null) {
            complete.onComplete(scheduler, this);
        }

        scheduler.informActionCompleted(this);
    }
}
