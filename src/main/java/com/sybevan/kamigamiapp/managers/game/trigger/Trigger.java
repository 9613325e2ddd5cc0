/*
 * Base listener that decides whether a signaled value fires a trigger. onSignalTriggered compares
 * the value with the configured values using the selected comparison. On a pass, triggeredBy
 * reports Started to status listeners, runs the perform callback, then reports Completed and calls
 * the complete callback. The signaler is held in a list during that run so that re-entrant signals
 * from it are ignored. Subclasses change timing or filtering by overriding triggeredCompleted or
 * onSignalTriggered.
 */
package com.sybevan.kamigamiapp.managers.game.trigger;

import android.support.annotation.DrawableRes;

import com.sybevan.kamigamiapp.managers.game.signaler.Signaler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base trigger that compares signaled values against its configured values and
 * performs its action when the comparison passes.
 */
public abstract class Trigger<T extends Comparable<T>> implements Signaler.SignalerListener {
    /**
     * None and CompoundEquals have no case in onSignalTriggered, so a trigger set to them never
     * fires from a signal.
     */
    public enum TriggerComparison {
        None,
        Equal,
        LessThanOrEqual,
        GreaterThanOrEqual,
        LessThan,
        GreaterThan,
        WithinRange,
        WithinSet,
        CompoundEquals
    }

    public enum TriggerStatus {
        None,
        Started,
        Completed
    }

    public interface TriggerPerform {
        void onTrigger(Trigger trigger);
    }

    public interface TriggerComplete {
        void onComplete(Trigger trigger);
    }

    public interface TriggerStatusListener {
        void onTriggerStatusChanged(Trigger trigger, TriggerStatus status);
    }

    abstract class ValueRange {
        abstract public boolean withinRange(Object value);
    }

    /**
     * Both ends are inclusive; for example, start 1.5 and length 2 accept 1.5 through 3.5. The
     * cast requires a Float, and null is rejected.
     */
    class FloatRange extends ValueRange {
        public float start;
        public float length;

        public FloatRange(float start, float length) {
            this.start = start;
            this.length = length;
        }

        public boolean withinRange(Object value) {
            Float floatValue = (Float) value;
            if (floatValue != null) {
                return (floatValue >= start && floatValue <= start + length);
            }
            else {
                return false;
            }
        }
    }

    /**
     * Both ends are inclusive; for example, start 3 and length 4 accept 3 through 7. The cast
     * requires an Integer, and null is rejected.
     */
    class IntRange extends ValueRange {
        public int start;
        public int length;

        public IntRange(int start, int length) {
            this.start = start;
            this.length = length;
        }

        public boolean withinRange(Object value) {
            Integer intValue = (Integer) value;
            if (intValue != null) {
                return (intValue >= start && intValue <= start + length);
            }
            else {
                return false;
            }
        }
    }

    /**
     * False after the no-argument constructor, so such triggers ignore signals until
     * setEnabled(true).
     */
    private boolean enabled;
    @DrawableRes private int imageResource;
    private String name;
    private String actionSummary;
    /**
     * Equal and the ordered comparisons fire only when this holds exactly one value. WithinSet
     * searches all of them.
     */
    private List<T> values;
    private TriggerComparison triggerComparison;

    private TriggerPerform triggerPerform;
    private TriggerComplete triggerComplete;

    private ValueRange valueRange;

    private List<TriggerStatusListener> listeners;

    /**
     * when triggering signalers, don't add a triggering signaler to the list twice so that
     * actions don't get scheduled multiple times
     */
    private List<Signaler> signalers;

    public Trigger() {
        init();
    }

    public Trigger(String name, String actionSummary, @DrawableRes int imageResource) {
        // init runs first so the lists exist before any setter can use them.
        init();

        this.enabled = true;
        this.name = name;
        this.imageResource = imageResource;
        this.actionSummary = actionSummary;
    }

    private void init() {
        values = new ArrayList<>();
        triggerComparison = TriggerComparison.None;

        listeners = new ArrayList<>();

        signalers = new ArrayList<>();
    }

    /**
     * Only the sign of the result is used. Two Numbers are compared by doubleValue difference, for
     * example Integer 5 against Float 2.5 gives 2.5. An Enum paired with a Number uses its
     * ordinal. Other non-null pairs go to compareTo, which may reject mixed types. One null with
     * one non-null throws, and two nulls give 0.
     */
    protected double compare(Comparable a, Comparable b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() - ((Number) b).doubleValue();
        }
        else if (a instanceof Enum && b instanceof Number) {
            return ((Enum)a).ordinal() - ((Number)b).doubleValue();
        }
        else if (a instanceof Number && b instanceof Enum) {
            return ((Number)a).doubleValue() - ((Enum)b).ordinal();
        }
        else if (a != null && b != null) {
            return a.compareTo(b);
        }
        else if (a != b) {
            throw new UnsupportedOperationException("cannot compare values " + a + "," + b);
        }
        else {
            return 0;
        }
    }

    private void triggeredBy(Signaler signaler) {
        // trigger actions once
        if (signalers.contains(signaler)) {
            return;
        }

        signalers.add(signaler);

        // Started always precedes the perform callback. ActionTrigger makes the Completed call
        // below a no-op and reports it later.
        triggerStarted();

        if (triggerPerform != null) {
            triggerPerform.onTrigger(this);
        }

        triggeredCompleted();

        signalers.remove(signaler);
    }

    protected void triggerStarted() {
        for (TriggerStatusListener listener : listeners) {
            if (listener != null) {
                listener.onTriggerStatusChanged(this, TriggerStatus.Started);
            }
        }
    }

    /**
     * Status listeners are told first, then the single complete callback.
     */
    protected void triggeredCompleted() {
        for (TriggerStatusListener listener : listeners) {
            if (listener != null) {
                listener.onTriggerStatusChanged(this, TriggerStatus.Completed);
            }
        }

        if (triggerComplete != null) {
            triggerComplete.onComplete(this);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unlike setValues, this swaps in the caller's list itself rather than copying into the
     * existing one.
     */
    public void setObjects(List objs) {
        this.values = objs;
    }

    public void onSignalTriggered(Signaler signaling, Object object) {
        // The cast is unchecked, so a wrongly typed value surfaces later inside compare. Null
        // signals and disabled triggers are ignored.
        T compare = (T) object;

        if (isEnabled()) {
            if (compare != null) {
                switch (triggerComparison) {
                    case Equal:
                        // The configured value is the left operand, so each condition reads as
                        // signal against config. For example, LessThanOrEqual with config 10 and
                        // signal 7 gives 10-7 = 3 >= 0 and fires.
                        if (values.size() == 1 && compare(values.get(0), compare) == 0) {
                            triggeredBy(signaling);
                        }
                        break;

                    case LessThanOrEqual:
                        if (values.size() == 1 && compare(values.get(0), compare) >= 0) {
                            triggeredBy(signaling);
                        }
                        break;

                    case GreaterThanOrEqual:
                        if (values.size() == 1 && compare(values.get(0), compare) <= 0) {
                            triggeredBy(signaling);
                        }
                        break;

                    case LessThan:
                        if (values.size() == 1 && compare(values.get(0), compare) > 0) {
                            triggeredBy(signaling);
                        }
                        break;

                    case GreaterThan:
                        if (values.size() == 1 && compare(values.get(0), compare) < 0) {
                            triggeredBy(signaling);
                        }
                        break;

                    case WithinSet:
                        // Membership uses equals, not compare, so an Integer 5 signal does not
                        // match a stored Long 5.
                        if (values.contains(compare)) {
                            triggeredBy(signaling);
                        }
                        break;

                    case WithinRange:
                        // Without a range set, WithinRange never fires.
                        if (valueRange == null) {
                            break;
                        }

                        if (valueRange.withinRange(compare)) {
                            triggeredBy(signaling);
                        }
                        break;
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTriggerPerform(TriggerPerform triggerPerform) {
        this.triggerPerform = triggerPerform;
    }

    public void setTriggerComplete(TriggerComplete triggerComplete) {
        this.triggerComplete = triggerComplete;
    }

    public void setTriggerComparison(TriggerComparison triggerComparison) {
        this.triggerComparison = triggerComparison;
    }

    public TriggerComparison getTriggerComparison() {
        return triggerComparison;
    }

    /**
     * Only these five symbols are accepted; anything else, such as "!=", throws.
     */
    public void setComparison(String comparisonStr) throws IllegalArgumentException {
        if (comparisonStr.equals("==")) {
            setTriggerComparison(TriggerComparison.Equal);
        }
        else if (comparisonStr.equals(">=")) {
            setTriggerComparison(TriggerComparison.GreaterThanOrEqual);
        }
        else if (comparisonStr.equals("<=")) {
            setTriggerComparison(TriggerComparison.LessThanOrEqual);
        }
        else if (comparisonStr.equals(">")) {
            setTriggerComparison(TriggerComparison.GreaterThan);
        }
        else if (comparisonStr.equals("<")) {
            setTriggerComparison(TriggerComparison.LessThan);
        }
        else {
            throw new IllegalArgumentException("unknown comparison %s" + comparisonStr);
        }
    }

    /**
     * This appends rather than replaces, so a second call leaves two values and the single-value
     * comparisons stop firing.
     */
    public void setValue(T value) {
        values.add(value);
    }

    /**
     * Throws IndexOutOfBoundsException when the index is past the stored values, for example index
     * 0 on an empty list.
     */
    public Comparable getValue(int index) {
        return values.get(index);
    }

    public void setValueRange(ValueRange r) {
        this.valueRange = r;
    }

    public void setValues(List<T> values) {
        this.values.clear();
        this.values.addAll(values);
    }

    /**
     * Duplicates are allowed, and a listener added twice is notified twice per status.
     */
    public void addTriggerStatusListener(TriggerStatusListener l) {
        listeners.add(l);
    }

    public void removeTriggerStatusListener(TriggerStatusListener l) {
        listeners.remove(l);
    }
}
