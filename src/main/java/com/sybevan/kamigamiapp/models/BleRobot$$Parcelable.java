/*
 * Writes a BleRobot, with its RobotInfo, games and instructions, into an Android Parcel and
 * rebuilds it from one. Each read method takes values in exactly the order the matching write
 * method put them, so a field added to one side must be added to the other at the same position. A
 * nullable object is preceded by a marker int, -1 for null and 1 otherwise. A list is preceded by
 * its size, or by -1 when the list is null, and enums travel as their name strings.
 */
package com.sybevan.kamigamiapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sybevan.kamigamiapp.models.Game.ButtonContent;
import com.sybevan.kamigamiapp.models.Game.ButtonState;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class BleRobot$$Parcelable implements Parcelable, ParcelWrapper<BleRobot> {

    private BleRobot bleRobot;
    /**
     * Android uses this public static CREATOR to rebuild single instances and arrays when reading
     * a Parcel.
     */
    public static final Creator$$1 CREATOR = new Creator$$1();

    public static final class Creator$$1 implements Parcelable.Creator<BleRobot$$Parcelable> {
        @Override
        public BleRobot$$Parcelable createFromParcel(Parcel parcel) {
            return new BleRobot$$Parcelable(parcel);
        }

        @Override
        public BleRobot$$Parcelable[] newArray(int size) {
            return new BleRobot$$Parcelable[size];
        }
    }

    public BleRobot$$Parcelable(Parcel parcel$$0) {
        // Reads the marker written by writeToParcel; any value other than -1 means a BleRobot
        // follows.
        this.bleRobot = (parcel$$0.readInt() == -1) ? null : readBleRobot(parcel$$0);
    }

    public BleRobot$$Parcelable(BleRobot bleRobot) {
        this.bleRobot = bleRobot;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        if (bleRobot == null) {
            parcel$$1.writeInt(-1);
        } else {
            parcel$$1.writeInt(1);
            writeBleRobot(bleRobot, parcel$$1, flags);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public BleRobot getParcel() {
        // Returns the wrapped robot, which is null when null was written.
        return bleRobot;
    }

    /**
     * Mirrors writeBleRobot: the RobotInfo marker and body, then the address, then robotObjectId.
     * robotObjectId is set after construction because it is not a constructor argument.
     */
    private BleRobot readBleRobot(Parcel parcel$$2) {
        RobotInfo robotInfo$$0;
        if (parcel$$2.readInt() == -1) {
            robotInfo$$0 = null;
        } else {
            robotInfo$$0 = readRobotInfo(parcel$$2);
        }
        String address = parcel$$2.readString();
        BleRobot bleRobot = new BleRobot(robotInfo$$0, address);
        bleRobot.robotObjectId = parcel$$2.readString();
        return bleRobot;
    }

    private RobotInfo readRobotInfo(Parcel parcel$$3) {
        String robotModelUUID = parcel$$3.readString();
        String name = parcel$$3.readString();
        String version = parcel$$3.readString();
        int imageResource = parcel$$3.readInt();
        double distance = parcel$$3.readDouble();
        long duration = parcel$$3.readLong();
        int batteryLevel = parcel$$3.readInt();
        // The seven constructor values are read first, in writeRobotInfo order; appFirmwareVersion
        // and games are assigned afterwards.
        RobotInfo robotInfo$$1 = new RobotInfo(robotModelUUID, name, version, imageResource, distance, duration, batteryLevel);
        robotInfo$$1.appFirmwareVersion = parcel$$3.readString();
        // A count of -1 restores a null list and 0 an empty one. For example, a count of 2
        // followed by markers 1 and -1 yields a list holding one Game and one null.
        int games$count = parcel$$3.readInt();
        ArrayList<Game> games$$0 = null;
        if (games$count >= 0) {
            games$$0 = new ArrayList<Game>();
            for (int games$i = 0; games$i < games$count; games$i++) {
                Game game$$0;
                if (parcel$$3.readInt() == -1) {
                    game$$0 = null;
                } else {
                    game$$0 = readGame(parcel$$3);
                }
                games$$0.add(game$$0);
            }
        }
        robotInfo$$1.games = games$$0;
        return robotInfo$$1;
    }

    private Game readGame(Parcel parcel$$4) {
        // Reads id, name, description and descriptionDetails, then three counted lists and the
        // landscape flag; writeGame puts descriptionTitle in the third slot.
        String id = parcel$$4.readString();
        String name = parcel$$4.readString();
        String description = parcel$$4.readString();
        String descriptionDetails = parcel$$4.readString();
        int instructions$count = parcel$$4.readInt();
        ArrayList<Instruction> instructions$$0 = null;
        if (instructions$count >= 0) {
            instructions$$0 = new ArrayList<Instruction>();
            for (int instructions$i = 0; instructions$i < instructions$count; instructions$i++) {
                Instruction instruction$$0;
                if (parcel$$4.readInt() == -1) {
                    instruction$$0 = null;
                } else {
                    instruction$$0 = readInstruction(parcel$$4);
                }
                instructions$$0.add(instruction$$0);
            }
        }
        int buttonStates$count = parcel$$4.readInt();
        ArrayList<ButtonState> buttonStates$$0 = null;
        if (buttonStates$count >= 0) {
            buttonStates$$0 = new ArrayList<ButtonState>();
            for (int buttonStates$i = 0; buttonStates$i < buttonStates$count; buttonStates$i++) {
                ButtonState buttonState$$0;
                String value$$0 = parcel$$4.readString();
                // A null name becomes a null entry; a name that no ButtonState constant has makes
                // Enum.valueOf throw IllegalArgumentException.
                buttonState$$0 = value$$0 == null ? null : (ButtonState) Enum.valueOf(ButtonState.class, value$$0);
                buttonStates$$0.add(buttonState$$0);
            }
        }
        int buttonContents$count = parcel$$4.readInt();
        ArrayList<ButtonContent> buttonContents$$0 = null;
        if (buttonContents$count >= 0) {
            buttonContents$$0 = new ArrayList<ButtonContent>();
            for (int buttonContents$i = 0; buttonContents$i < buttonContents$count; buttonContents$i++) {
                ButtonContent buttonContent$$0;
                String value$$1 = parcel$$4.readString();
                // Same name-based decoding as for button states, applied to ButtonContent.
                buttonContent$$0 = value$$1 == null ? null : (ButtonContent) Enum.valueOf(ButtonContent.class, value$$1);
                buttonContents$$0.add(buttonContent$$0);
            }
        }
        // Booleans travel as 1 or 0, and any value other than 1 reads as false.
        boolean allowLandscape = parcel$$4.readInt() == 1;
        Game game$$1 = new Game(id, name, description, descriptionDetails, instructions$$0, buttonStates$$0, buttonContents$$0, allowLandscape);
        return game$$1;
    }

    private Instruction readInstruction(Parcel parcel$$5) {
        // The first int is the null marker. Only when it is zero or more is a second int read as
        // the resource id, so a null image takes one int and a set image takes two.
        Integer imageResource = parcel$$5.readInt() < 0
                ? null : parcel$$5.readInt();
        String title = parcel$$5.readString();
        String subtitle = parcel$$5.readString();
        boolean isCount = parcel$$5.readInt() == 1;
        Instruction instruction$$1 = new Instruction(imageResource, title, subtitle, isCount);
        return instruction$$1;
    }

    /**
     * Writes the marker before RobotInfo so readBleRobot knows whether to call readRobotInfo.
     */
    private void writeBleRobot(BleRobot bleRobot, Parcel parcel$$5, int flags) {
        if (bleRobot.robotInfo == null) {
            parcel$$5.writeInt(-1);
        } else {
            parcel$$5.writeInt(1);
            writeRobotInfo(bleRobot.robotInfo, parcel$$5, flags);
        }
        parcel$$5.writeString(bleRobot.address);
        parcel$$5.writeString(bleRobot.robotObjectId);
    }

    private void writeRobotInfo(RobotInfo robotInfo, Parcel parcel$$6, int flags) {
        // The order of these writes must match the reads in readRobotInfo.
        parcel$$6.writeString(robotInfo.robotModelUUID);
        parcel$$6.writeString(robotInfo.name);
        parcel$$6.writeString(robotInfo.version);
        parcel$$6.writeInt(robotInfo.imageResource);
        parcel$$6.writeDouble(robotInfo.distance);
        parcel$$6.writeLong(robotInfo.duration);
        parcel$$6.writeInt(robotInfo.batteryLevel);
        parcel$$6.writeString(robotInfo.appFirmwareVersion);
        // A null games list is written as a size of -1 and comes back as null rather than empty.
        if (robotInfo.games == null) {
            parcel$$6.writeInt(-1);
        } else {
            parcel$$6.writeInt(robotInfo.games.size());
            // Each element gets its own marker, so null games survive the round trip.
            for (Game game$$0 : robotInfo.games) {
                if (game$$0 == null) {
                    parcel$$6.writeInt(-1);
                } else {
                    parcel$$6.writeInt(1);
                    writeGame(game$$0, parcel$$6, flags);
                }
            }
        }
    }

    private void writeGame(Game game, Parcel parcel$$8, int flags) {
        parcel$$8.writeString(game.id);
        parcel$$8.writeString(game.name);
        parcel$$8.writeString(game.descriptionTitle);
        parcel$$8.writeString(game.descriptionDetails);
        if (game.instructions == null) {
            parcel$$8.writeInt(-1);
        } else {
            parcel$$8.writeInt(game.instructions.size());
            for (Instruction instruction$$0 : game.instructions) {
                if (instruction$$0 == null) {
                    parcel$$8.writeInt(-1);
                } else {
                    parcel$$8.writeInt(1);
                    writeInstruction(instruction$$0, parcel$$8, flags);
                }
            }
        }
        if (game.buttonStates == null) {
            parcel$$8.writeInt(-1);
        } else {
            parcel$$8.writeInt(game.buttonStates.size());
            for (ButtonState buttonState$$0 : game.buttonStates) {
                // Enums are written by name, so reading depends on the constant names rather than
                // their ordinals.
                String value$$0 = buttonState$$0 == null ? null : buttonState$$0.name();
                parcel$$8.writeString(value$$0);
            }
        }
        if (game.buttonContents == null) {
            parcel$$8.writeInt(-1);
        } else {
            parcel$$8.writeInt(game.buttonContents.size());
            for (ButtonContent buttonContent$$0 : game.buttonContents) {
                String value$$1 = buttonContent$$0 == null ? null : buttonContent$$0.name();
                parcel$$8.writeString(value$$1);
            }
        }
        // Written as 1 or 0, the form readGame expects.
        parcel$$8.writeInt(game.allowLandscape ? 1 : 0);
    }

    private void writeInstruction(Instruction instruction, Parcel parcel$$9, int flags) {
        // imageResource is a nullable Integer, so it needs a marker before the value.
        if (instruction.imageResource == null) {
            parcel$$9.writeInt(-1);
        } else {
            parcel$$9.writeInt(1);
            parcel$$9.writeInt(instruction.imageResource);
        }
        parcel$$9.writeString(instruction.title);
        parcel$$9.writeString(instruction.subtitle);
        // Written as 1 or 0, the form readInstruction expects.
        parcel$$9.writeInt(instruction.isCount ? 1 : 0);
    }
}
