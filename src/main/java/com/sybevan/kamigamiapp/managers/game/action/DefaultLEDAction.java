/*
 * A timed action whose perform hook sets the LED to its current color through the scheduler,
 * passing setLED no completion callback.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.robot.models.LEDColor;

public class DefaultLEDAction extends DefaultTimedAction {
    private LEDColor ledColor;

    public DefaultLEDAction() {
        this.init();
    }

    public DefaultLEDAction(LEDColor ledColor) {
        this.init();
        this.ledColor = ledColor;
        // Sets duration 0 explicitly; the no-argument constructor leaves the field at its initial
        // 0.
        this.setDuration(0);
    }

    @Override
    public String toString() {
        return "DefaultLEDAction{" +
                "ledColor=" + ledColor +
                '}';
    }

    public void setColor(LEDColor ledColor) {
        this.ledColor = ledColor;
    }

    public LEDColor getColor() {
        return this.ledColor;
    }

    private void init() {
        this.setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                // The color is read at perform time, so a setColor call after construction takes
                // effect on the next perform.
                scheduler.setLED(DefaultLEDAction.this.ledColor, DefaultLEDAction.this, null);
            }
        });
    }
}
