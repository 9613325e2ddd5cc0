/*
 * Blinks an LED by running four LED steps of duration 50 in turn, alternating an all-zero color
 * with the chosen color.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;

import java.util.Arrays;

public class BlinkLEDAction extends ActionGroup {
    private BleLEDColor color;
    private DefaultLEDAction _primaryAction;
    private DefaultLEDAction _secondaryAction;

    public BlinkLEDAction() {
        this.init();
    }

    private void init() {
        this._secondaryAction = new DefaultLEDAction(new BleLEDColor((byte)0, (byte)0, (byte)0));
        this._secondaryAction.setDuration(50);
        this._primaryAction = new DefaultLEDAction(color);
        this._primaryAction.setDuration(50);

        // The same secondary and primary instances each appear twice, giving the order secondary,
        // primary, secondary, primary.
        this.setActions(Arrays.asList(new Action[]{this._secondaryAction, this._primaryAction, this._secondaryAction, this._primaryAction}));
    }

    /**
     * The primary step starts with the null color the field held during init; the color is set
     * only here and is read when the step is performed.
     */
    public void setColor(BleLEDColor color) {
        this.color = color;
        this._primaryAction.setColor(color);
    }
}
