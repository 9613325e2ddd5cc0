/*
 * An LED action that sets the LED to the next of six fixed colors each time it is performed,
 * wrapping back to the first after the last.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.robot.models.BleLEDColor;

import java.util.Arrays;
import java.util.List;

public class CycleLEDAction extends DefaultLEDAction {
    private int _index;

    private List<BleLEDColor> _ledColors = Arrays.asList(new BleLEDColor[] {
            new BleLEDColor((byte)0xFF, (byte)0xFF, (byte)0xFF),
            new BleLEDColor((byte)0xFF, (byte)0x00, (byte)0x00),
            new BleLEDColor((byte)0xFF, (byte)0x73, (byte)0x00),
            new BleLEDColor((byte)0x00, (byte)0xFF, (byte)0x00),
            new BleLEDColor((byte)0x00, (byte)0x00, (byte)0xFF),
            new BleLEDColor((byte)0xFF, (byte)0x00, (byte)0xFF)
    });

    public CycleLEDAction() {
        this.init();
    }

    private BleLEDColor getLEDColor() {
        return this._ledColors.get(this._index);
    }

    private void init() {
        // Replaces the perform hook that DefaultLEDAction's constructor installed, so the
        // inherited ledColor is not used.
        this.setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                scheduler.setLED(CycleLEDAction.this.getLEDColor(), CycleLEDAction.this, null);

                // The index lives on the instance and advances after the LED is set: from 5 it
                // becomes 6, which equals the list size, so it resets to 0.
                CycleLEDAction.this._index++;

                if(CycleLEDAction.this._index >= CycleLEDAction.this._ledColors.size())
                    CycleLEDAction.this._index = 0;
            }
        });
    }
}
