/*
 * Fires only when a value crosses into the configured condition, not while it stays there. Each
 * signal must be a two-element array of current then previous value. The current value is handed
 * to the base comparison only if the previous value did not already satisfy the comparison against
 * the first configured value. A value held past the threshold therefore fires once.
 */
package com.sybevan.kamigamiapp.managers.game.trigger;

import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;

public class ThresholdActionTrigger extends ActionTrigger {
    public ThresholdActionTrigger() {}

    @Override
    public void onSignalTriggered(Signaler signaling, Object object) {
        TriggerComparison comparison = getTriggerComparison();
        boolean previousOutside = false;

        // Any other payload shape, such as a bare value or an array of another length, is ignored.
        if (object instanceof Object[]) {
            Object[] objects = (Object[]) object;
            if (objects.length == 2) {
                Comparable compare = (Comparable)objects[0];
                Comparable previousValue = (Comparable)objects[1];

                // A null previous value leaves previousOutside false, so a first sample with no
                // history never fires.
                if (previousValue != null) {
                    switch (comparison) {
                        case LessThanOrEqual:
                            // For example, with LessThanOrEqual and threshold 10, a previous value
                            // of 12 gives 10-12 < 0, so it was outside. A current value of 8 then
                            // fires in the base check. A previous value of 9 counts as inside, so
                            // 8 does not fire again.
                            previousOutside = (compare(getValue(0), previousValue) < 0);
                            break;
                        case LessThan:
                            previousOutside = (compare(getValue(0), previousValue) <= 0);
                            break;
                        case GreaterThanOrEqual:
                            previousOutside = (compare(getValue(0), previousValue) > 0);
                            break;
                        case GreaterThan:
                            previousOutside = (compare(getValue(0), previousValue) >= 0);
                            break;
                        case Equal:
                            previousOutside = (compare(getValue(0), previousValue) != 0);
                            break;
                        default:
                            // Comparisons without a threshold case here (None, WithinRange,
                            // WithinSet, CompoundEquals) treat the previous value as outside. The
                            // base check alone then decides.
                            previousOutside = true;
                    }
                }

                if (previousOutside) {
                    super.onSignalTriggered(signaling, compare);
                }
            }
        }
    }
}
