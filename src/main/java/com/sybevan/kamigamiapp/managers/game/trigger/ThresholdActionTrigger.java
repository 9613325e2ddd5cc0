package com.sybevan.kamigamiapp.managers.game.trigger;

import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;

public class ThresholdActionTrigger extends ActionTrigger {
    public ThresholdActionTrigger() {}

    @Override
    public void onSignalTriggered(Signaler signaling, Object object) {
        TriggerComparison comparison = getTriggerComparison();
        boolean fromSignal = false;

        if (object instanceof Object[]) {
            Object[] objects = (Object[]) object;
            if (objects.length == 2) {
                Comparable compare = (Comparable)objects[0];
                Comparable withValue = (Comparable)objects[1];

                if (withValue != null) {
                    switch (comparison) {
                        case LessThanOrEqual:
                            fromSignal = (compare(getValue(0), withValue) < 0);
                            break;
                        case LessThan:
                            fromSignal = (compare(getValue(0), withValue) <= 0);
                            break;
                        case GreaterThanOrEqual:
                            fromSignal = (compare(getValue(0), withValue) > 0);
                            break;
                        case GreaterThan:
                            fromSignal = (compare(getValue(0), withValue) >= 0);
                            break;
                        case Equal:
                            fromSignal = (compare(getValue(0), withValue) != 0);
                            break;
                        default:
                            fromSignal = true;
                    }
                }

                if (fromSignal) {
                    super.onSignalTriggered(signaling, compare);
                }
            }
        }
    }
}
