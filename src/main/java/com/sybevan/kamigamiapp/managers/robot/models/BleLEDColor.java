package com.sybevan.kamigamiapp.managers.robot.models;

/**
 * RGB colour held as three signed bytes, so a full channel of 255 reads back as -1.
 */
public class BleLEDColor implements LEDColor {

    //<editor-fold desc="L1. Private data members">
    private byte red;
    private byte green;

    private byte blue;
    //</editor-fold>

    @Override
    public byte getRed() {return this.red;}

    //<editor-fold desc="L1. Getters">

    @Override
    public byte getGreen() {return this.green;}

    @Override
    public byte getBlue() {return this.blue;}
    //</editor-fold>

    //<editor-fold desc="L0. Constructors">
    public BleLEDColor(byte red, byte green, byte blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public BleLEDColor() {}

    /**
     * Produce a red LED color
     * @return red LED color
     */
    public static LEDColor redLEDColor(){
        BleLEDColor redLedColor = new BleLEDColor();
        // The cast stores 255 as byte -1; consumers must treat channels as unsigned.
        redLedColor.red = (byte) 255;
        redLedColor.green = (byte) 0;
        redLedColor.blue = (byte) 0;

        return redLedColor;
    }

    /**
     * Produce a green LED color
     * @return green LED color
     */
    public static LEDColor greenLEDColor(){
        BleLEDColor greenLedColor = new BleLEDColor();
        greenLedColor.red = (byte) 0;
        greenLedColor.green = (byte) 255;
        greenLedColor.blue = (byte) 0;

        return greenLedColor;
    }

    /**
     * Produce a blue LED color
     * @return blue LED color
     */
    public static LEDColor blueLEDColor(){
        BleLEDColor blueLedColor = new BleLEDColor();
        blueLedColor.red = (byte) 0;
        blueLedColor.green = (byte) 0;
        blueLedColor.blue = (byte) 255;

        return blueLedColor;
    }

    /**
     * Produce a white LED color
     * @return white LED color
     */
    public static LEDColor whiteColor(){
        BleLEDColor whiteLedColor = new BleLEDColor();
        whiteLedColor.red = (byte) 255;
        whiteLedColor.green = (byte) 255;
        whiteLedColor.blue = (byte) 255;

        return whiteLedColor;
    }
    //</editor-fold>

    @Override
    public String toString() {
        return "BleLEDColor{" +
                "red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                '}';
    }

    @Override
    public boolean equals(Object rhs) {
        // Colours are equal when all three channels match.
        if (rhs instanceof BleLEDColor) {
            BleLEDColor rhsColor = (BleLEDColor) rhs;

            return rhsColor.getBlue() == this.blue &&
                    rhsColor.getRed() == this.red &&
                    rhsColor.getGreen() == this.green;
        }

        // Any other type falls back to identity equality.
        return super.equals(rhs);
    }
}
