/*
 * Updates one named entry in a variable scope when the action is performed, either replacing it
 * with a fixed value or adding a number to it. Both constructors install the same perform
 * callback, which reads the current entry, works out the new value and writes it back. The scope
 * must be supplied through setVariableScope before the action performs, because the callback reads
 * and writes only through it.
 */
package com.sybevan.kamigamiapp.managers.game.action;

import com.sybevan.kamigamiapp.managers.game.scheduler.ActionScheduler;
import com.sybevan.kamigamiapp.managers.programming.VariableScope;

public class DefaultVariableAction extends DefaultAction implements VariableScope.Updater {
    public enum Operation {
        ADD("increment"),
        SET("set");

        String title;

        Operation(String title) {
            this.title = title;
        }

        /**
         * Matches titles exactly, so "increment" gives ADD, "set" gives SET, and any other text,
         * including a different letter case, gives null.
         */
        static Operation operationWithTitle(String title) {
            for (Operation op : values()) {
                if (op.title.equals(title)) {
                    return op;
                }
            }

            return null;
        }
    }
    private VariableScope _variableMap;

    private String variable;
    private Object value;
    private Operation operation = Operation.SET;
    private Double minimum;

    public DefaultVariableAction() {
        init();
    }

    public DefaultVariableAction(String variable, Object value, Operation operation) {
        init();

        this.variable = variable;
        this.value = value;
        this.operation = operation;
    }

    @Override
    public void setVariableScope(VariableScope scope) {
        _variableMap = scope;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Takes the text titles of Operation, such as "set" or "increment", rather than the enum
     * constant names.
     */
    public void setOperation(String operation) {
        this.operation = Operation.operationWithTitle(operation);
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    private void init() {
        setActionPerform(new ActionPerform() {
            @Override
            public void onPerform(ActionScheduler scheduler, Action action) {
                updateVariable();
            }
        });
    }

    /**
     * For ADD with a Number value, the existing entry is parsed from its text form, or taken as 0
     * when absent, and the sum is a Float. For example, existing "2" plus value 3 stores 5.0f. For
     * ADD with a non-number value, the entry is written back unchanged.
     */
    private void updateVariable() {
        Object existingVal = _variableMap.get(variable);
        Object newVal = existingVal;

        switch (operation) {
            case SET:
                newVal = value;
                break;
            case ADD:
                if (value instanceof Number) {
                    float floatExistingVal = existingVal != null ? Float.valueOf(existingVal.toString()) : 0.0f;
                    float floatValue = ((Number) value).floatValue();
                    newVal = floatExistingVal + floatValue;
                }

                break;
        }

        // Clamp at the minimum.
        if (newVal instanceof Number && minimum != null) {
            // Math.max works on doubles, so a clamped result is stored as a Double even when the
            // sum was a Float; for example, 5.0f with minimum 0.0 is stored as 5.0.
            newVal = Math.max(((Number)newVal).doubleValue(), minimum);
        }

        _variableMap.set(variable, newVal);
    }
}
