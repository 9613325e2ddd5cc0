/*
 * Models an infrared reading or match pattern as a direction byte, a command and an id, and
 * matches them through compareTo and equals. In matching, -1 in direction or command acts as a
 * wildcard, and id is never compared.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public class BleInfrared implements Infrared, Comparable<BleInfrared> {

    //<editor-fold desc="L1. Private data members">
    private byte direction;
    private int cmd;
    private int id;
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">
    public BleInfrared() {
    }

    public BleInfrared(int command, int id) {
        this.cmd = command;
        this.id = id;
    }

    public BleInfrared(byte direction, int id, int command) {
        this.direction = direction;
        this.id = id;
        this.cmd = command;
    }
    //</editor-fold>

    //<editor-fold desc="L1. Getters">

    @Override
    public int getCommand() {
        return this.cmd;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public byte getDirection() {
        return this.direction;
    }

    //</editor-fold>

    //<editor-fold desc="L1. Setters">
    public void setDirection(Integer direction) {
        // byteValue keeps only the low 8 bits, so 257 becomes 1, and a null argument throws
        // NullPointerException on unboxing.
        this.direction = direction.byteValue();
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
    //</editor-fold>

    //<editor-fold desc="L0. Overridden methods">

    @Override
    public String getDirectionStr() {
        // Codes map 0x01 to front right, 0x02 to front left and 0x03 to back; any other value,
        // including the default 0 from the no-argument constructor, gives NONE.
        switch (direction){
            case 0x01:
                return Position.FRONT_RIGHT.getName();
            case 0x02:
                return Position.FRONT_LEFT.getName();
            case 0x03:
                return Position.BACK.getName();
            default:
                return Position.NONE.getName();
        }
    }

    @Override
    public String toString() {
        return "BleInfrared{" +
                "command=" + cmd +
                ", id=" + id +
                '}';
    }

    @Override
    public int compareTo(BleInfrared rhs) {
        // Returns 0 when direction and command each match or are -1 on either side, so a pattern
        // with command -1 matches every reading with its direction; any mismatch gives 1, never a
        // negative value, so this tests a match rather than an order.
        if ((this.getDirection() == -1 || rhs.getDirection() == -1 || this.getDirection() == rhs.getDirection()) &&
                (this.getCommand() == -1 || rhs.getCommand() == -1 || this.getCommand() == rhs.getCommand())) {
            return 0;
        }

        return 1;
    }

    @Override
    public boolean equals(Object rhs) {
        // Null or any other type is not equal.
        return rhs instanceof BleInfrared && compareTo((BleInfrared)rhs) == 0;
    }

    //</editor-fold>
}
