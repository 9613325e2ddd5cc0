/*
 * Immutable float 3-vector with its length and squared length. All fields are final and set only
 * by the constructors.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

/**
 * A float 3-vector; the no-arg form is the zero vector.
 */
public class BleRobot3DVector implements Robot3DVector {

    private final float x;
    private final float y;
    private final float z;

    public BleRobot3DVector() {
        this(0.0f, 0.0f, 0.0f);
    }

    public BleRobot3DVector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }

    /**
     * Euclidean length.
     */
    @Override
    public float norm() {
        return (float) Math.sqrt(norm_sq());
    }

    @Override
    public float norm_sq() {
        // Squared length without the square root. Example: (1, 2, 2) gives 9, and norm() gives 3.
        return x * x + y * y + z * z;
    }

    @Override
    public String toString() {
        // Uses Java's float-to-string for each part, for example (0.0, 1.5, 0.0).
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
