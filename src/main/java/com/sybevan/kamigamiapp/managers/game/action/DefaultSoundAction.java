/*
 * A timed action whose perform hook plays its sound through the scheduler; the sound can be given
 * directly or by enum constant name.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

public class DefaultSoundAction extends DefaultTimedAction {
    /**
     *      = \/ Private Properties \/         =
     */
    private ActionScheduler.SoundAction sound;

    /**
     *      = \/ Initialization \/         =
     */
    public DefaultSoundAction() {
        this.init();
    }

    public DefaultSoundAction(ActionScheduler.SoundAction sound) {
        this.init();

        this.sound = sound;
    }

    /**
     *      = \/ Getters and Setters \/         =
     */
    public ActionScheduler.SoundAction getSound() {
        return this.sound;
    }

    public void setResource(String resource) {
        // Enum valueOf needs the exact constant name. An unknown name throws
        // IllegalArgumentException, and null throws NullPointerException.
        this.sound = ActionScheduler.SoundAction.valueOf(resource);
    }

    /**
     *      = \/ Initialization \/         =
     */
    private void init() {
        this.setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                // playSound is given no completion callback, so the action's timing is left
                // entirely to DefaultTimedAction.
                scheduler.playSound(DefaultSoundAction.this.sound);
            }
        });
    }
}
