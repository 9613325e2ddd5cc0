/*
 * Fires when a signaled value equals its button number, and keeps a label and icon for display.
 * The constructors that take a label or button all route to the five-argument one. That
 * constructor sets the Equal comparison, enables the trigger, stores the button as the single
 * comparison value and builds the name from the label.
 */
package com.sybevan.kamigamiapp.managers.game.trigger;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.managers.game.action.Action;
import com.sybevan.kamigamiapp.managers.game.action.ActionGroup;
import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;

import java.util.ArrayList;

/**
 * trigger that goes off when a button is pushed
 */
public class ButtonActionTrigger extends ActionTrigger<Integer> {
    private int button;
    @DrawableRes private int buttonIcon;
    private String buttonLabel;

    /**
     * Enabled with Equal but no value stored, so no signal passes the Equal check until exactly
     * one value is set.
     */
    public ButtonActionTrigger() {
        init();
    }

    public ButtonActionTrigger(String buttonLabel, @DrawableRes int buttonIcon, int button, @NonNull final ActionScheduler actionScheduler) {
        // With no action given, an ActionGroup over an empty list is used.
        this(buttonLabel, buttonIcon, button, new ActionGroup(new ArrayList<Action>()), actionScheduler);
    }

    public ButtonActionTrigger(String buttonLabel, @DrawableRes int buttonIcon, int button, @NonNull final Action action, @NonNull final ActionScheduler actionScheduler) {
        super(action, actionScheduler);
        // The base constructor has already enabled the trigger; init adds the Equal comparison.
        // The single value added next is what Equal needs, since it fires only when exactly one
        // value is held.
        init();

        this.setValue(button);

        // This replaces the action's name set by the base constructor; for example, label "Fire"
        // gives "Fire button pushed".
        this.setName(buttonLabel + " button pushed");
        this.buttonLabel = buttonLabel;
        this.buttonIcon = buttonIcon;
        this.button = button;
    }

    public ButtonActionTrigger(int button, @NonNull final Action action, @NonNull final ActionScheduler actionScheduler) {
        // An empty label and icon 0 give the name " button pushed".
        this("", 0, button, action, actionScheduler);
    }

    private void init() {
        this.setTriggerComparison(Trigger.TriggerComparison.Equal);
        this.setEnabled(true);
    }

    public int getButton() {
        return button;
    }

    public int getButtonIcon() {
        return buttonIcon;
    }
}
