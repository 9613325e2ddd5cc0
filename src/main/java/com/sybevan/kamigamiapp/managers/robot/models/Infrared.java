/*
 * Contract for an infrared reading that has a direction byte, a command and a settable id.
 * Position pairs each direction code with a display label. The int code is narrowed to a byte in
 * the constructor.
 */
package com.sybevan.kamigamiapp.managers.robot.models;

public interface Infrared  {

     enum Position {
        NONE(0x00,"??"),
        FRONT_RIGHT(0x01,"RIGHT"),
        FRONT_LEFT (0x02,"LEFT"),
        BACK(0x03,"REAR");

        private final byte code;
        private final String name;

        Position(int code, String name) {
            this.code = (byte) code;
            this.name = name;
        }

        public byte getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    byte getDirection();

    int getCommand();

    String getDirectionStr();

    int getId();

    void setId(int id);
}
