/*
 * Tests doubles for zero or equality within an absolute tolerance, strictly below EPSILON.
 */
package com.sybevan.kamigamiapp.utils.numbers;

/**
 * Floating point comparisons within a small epsilon.
 */
public final class FloatUtils {

    private static final double EPSILON = 0.00001;

    private FloatUtils() {
    }

    public static boolean isZero(double value) {
        // A value of exactly 0.00001 is not zero.
        return Math.abs(value) < EPSILON;
    }

    public static boolean equal(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
