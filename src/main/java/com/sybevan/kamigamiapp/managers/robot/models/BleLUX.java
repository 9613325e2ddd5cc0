/*
 * Wraps one raw light reading, derives a percentage of RobotManager.MAX_LUX_VALUE from it, and
 * orders instances by raw value.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

import com.sybevan.kamigamiapp.managers.robot.RobotManager;

public class BleLUX implements LUX, Comparable<BleLUX> {

    //<editor-fold desc="L0. Constructors">
    private final short lux;

    public BleLUX(short lux) {
        this.lux = lux;
    }
    //</editor-fold>

    //<editor-fold desc="L1. Getters">
    @Override
    public short getValue() {
        return this.lux;
    }

    @Override
    public float getLuxPercent() {
        // Masking with 0xffff reads the short as unsigned, so a raw -1 counts as 65535 before the
        // multiply by 100.
        float value = (lux & 0xffff) * 100;
        value = value / RobotManager.MAX_LUX_VALUE;

        return Math.abs(value);
    }
    //</editor-fold>

    @Override
    public int compareTo(BleLUX rhs) {
        return getValue() - rhs.getValue();
    }

}
