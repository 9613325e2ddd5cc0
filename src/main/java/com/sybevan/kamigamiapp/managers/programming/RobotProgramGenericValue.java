/*
 * Wraps one raw value and decodes its string form again on every getValue() call. Values that are
 * not strings are returned unchanged.
 */
package com.sybevan.kamigamiapp.managers.programming;

/**
 * A program value that may arrive encoded as a string ("true", "2", "1.5"); getValue() decodes it.
 */
public class RobotProgramGenericValue {
    private Object value;

    public RobotProgramGenericValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        if (!(value instanceof String)) {
            return value;
        }
        String string = (String) value;
        // Only the exact lowercase words match. "True" falls through to the number parse and comes
        // back as a string.
        if (string.equals("true") || string.equals("false")) {
            return Boolean.valueOf(string);
        }
        try {
            // A dot selects Double, otherwise Integer: "1.5" gives 1.5 and "2" gives 2. "abc",
            // "1.2.3" and "3000000000", which is too large for Integer, stay strings.
            return string.contains(".") ? (Object) Double.valueOf(string) : (Object) Integer.valueOf(string);
        } catch (NumberFormatException e) {
            return string;
        }
    }
}
