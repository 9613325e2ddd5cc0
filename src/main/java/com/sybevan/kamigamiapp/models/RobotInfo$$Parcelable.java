/*
 * Turns a RobotInfo, with its games, instructions and button enums, into an Android Parcel and
 * back again, and exposes the wrapped object through the Parceler ParcelWrapper interface.
 * writeToParcel writes the object through writeRobotInfo, writeGame and the list writers. The
 * parcel constructor reads the same layout back through readRobotInfo, readGame and the list
 * readers. Each reader must consume values in exactly the order and types its writer produced,
 * because a Parcel carries no field names. Nullable objects and lists are preceded by an int
 * marker, with -1 meaning null, and lists carry their size before their elements.
 */
package com.sybevan.kamigamiapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.ParcelWrapper;

public class RobotInfo$$Parcelable implements Parcelable, ParcelWrapper<com.sybevan.kamigamiapp.models.RobotInfo>
{
    /**
     * Android finds this factory by the exact static field name CREATOR when unparceling, so
     * renaming it or making it non-static breaks reading.
     */
    public static final Creator$$0 CREATOR = new Creator$$0();

    /**
     * The wrapped value may be null; it is then written as a single -1 marker and nothing else.
     */
    private com.sybevan.kamigamiapp.models.RobotInfo robotInfo;

    /**
     * Reads the presence marker first: -1 gives a null robotInfo, and any other value means the
     * full layout follows.
     */
    public RobotInfo$$Parcelable(Parcel parcel)
    {
        this.robotInfo = parcel.readInt() == -1 ? null : this.readRobotInfo(parcel);
    }

    public RobotInfo$$Parcelable(com.sybevan.kamigamiapp.models.RobotInfo info)
    {
        this.robotInfo = info;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        if (this.robotInfo == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            this.writeRobotInfo(this.robotInfo, parcel, flags);
        }
    }

    /**
     * Reads the seven constructor values in the order writeRobotInfo wrote them, then the firmware
     * version and the games list. The constructor upper-cases the model again, which leaves it
     * unchanged because it was upper-case when written. It also loads games from Data, but that
     * list is then replaced by the parceled one.
     */
    private com.sybevan.kamigamiapp.models.RobotInfo readRobotInfo(Parcel parcel)
    {
        String model = parcel.readString();
        String name = parcel.readString();
        String version = parcel.readString();
        int imageResource = parcel.readInt();
        double distance = parcel.readDouble();
        long duration = parcel.readLong();
        int batteryLevel = parcel.readInt();
        com.sybevan.kamigamiapp.models.RobotInfo info = new com.sybevan.kamigamiapp.models.RobotInfo(model, name, version, imageResource, distance, duration, batteryLevel);
        info.appFirmwareVersion = parcel.readString();
        // A size of -1 leaves games null. For example, size 2 followed by markers 1 and -1 yields
        // a list holding one Game and one null.
        int size = parcel.readInt();
        ArrayList<Game> games = null;
        if (size >= 0) {
            games = new ArrayList<>();
            int index = 0;
            while (index < size) {
                Game game;
                if (parcel.readInt() == -1) {
                    game = null;
                } else {
                    game = this.readGame(parcel);
                }
                games.add(game);
                index++;
            }
        }
        info.games = games;
        return info;
    }

    /**
     * Mirrors writeInstructionList: a size of -1 yields null, and otherwise each element is read
     * after its own -1 or 1 marker.
     */
    private ArrayList<Instruction> readInstructionList(Parcel parcel)
    {
        ArrayList<Instruction> list;
        int size = parcel.readInt();
        if (size >= 0) {
            Instruction instruction;
            list = new ArrayList<>();
            int index = 0;
            while (index < size) {
                if (parcel.readInt() == -1) {
                    instruction = null;
                } else {
                    instruction = this.readInstruction(parcel);
                }
                list.add(instruction);
                index++;
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Enum elements are stored by constant name, with a null string for a null element.
     * Enum.valueOf throws IllegalArgumentException for a name that matches no ButtonState
     * constant.
     */
    private ArrayList<Game.ButtonState> readButtonStateList(Parcel parcel)
    {
        ArrayList<Game.ButtonState> list;
        int size = parcel.readInt();
        if (size >= 0) {
            Game.ButtonState state;
            list = new ArrayList<>();
            int index = 0;
            while (index < size) {
                String value = parcel.readString();
                if (value == null) {
                    state = null;
                } else {
                    state = Enum.valueOf(Game.ButtonState.class, value);
                }
                list.add(state);
                index++;
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Same layout as the button-state list, applied to ButtonContent names.
     */
    private ArrayList<Game.ButtonContent> readButtonContentList(Parcel parcel)
    {
        ArrayList<Game.ButtonContent> list;
        int size = parcel.readInt();
        if (size >= 0) {
            Game.ButtonContent content;
            list = new ArrayList<>();
            int index = 0;
            while (index < size) {
                String value = parcel.readString();
                if (value == null) {
                    content = null;
                } else {
                    content = Enum.valueOf(Game.ButtonContent.class, value);
                }
                list.add(content);
                index++;
            }
        } else {
            list = null;
        }
        return list;
    }

    /**
     * The order must match writeGame: four strings, then three lists, then allowLandscape as an
     * int where only 1 means true.
     */
    private Game readGame(Parcel parcel) {
        String id = parcel.readString();
        String name = parcel.readString();
        String descriptionTitle = parcel.readString();
        String descriptionDetails = parcel.readString();
        ArrayList<Instruction> instructions = this.readInstructionList(parcel);
        ArrayList<Game.ButtonState> buttonStates = this.readButtonStateList(parcel);
        ArrayList<Game.ButtonContent> buttonContents = this.readButtonContentList(parcel);
        return new Game(id, name, descriptionTitle, descriptionDetails, instructions, buttonStates, buttonContents, (parcel.readInt() == 1));
    }

    /**
     * The image marker is tested with < 0, so -1 means no image and the written 1 means the next
     * int is the resource id. isCount is true only for 1.
     */
    private Instruction readInstruction(Parcel parcel) {
        Integer imageResource;
        if (parcel.readInt() < 0) {
            imageResource = null;
        } else {
            imageResource = Integer.valueOf(parcel.readInt());
        }
        String title = parcel.readString();
        String subtitle = parcel.readString();
        boolean isCount = parcel.readInt() == 1;
        return new Instruction(imageResource, title, subtitle, isCount);
    }

    /**
     * Writes in the order readRobotInfo expects. appFirmwareVersion comes after the seven
     * constructor values because it is assigned as a field on read rather than passed to the
     * constructor.
     */
    private void writeRobotInfo(com.sybevan.kamigamiapp.models.RobotInfo info, Parcel parcel, int flags) {
        parcel.writeString(info.robotModelUUID);
        parcel.writeString(info.name);
        parcel.writeString(info.version);
        parcel.writeInt(info.imageResource);
        parcel.writeDouble(info.distance);
        parcel.writeLong(info.duration);
        parcel.writeInt(info.batteryLevel);
        parcel.writeString(info.appFirmwareVersion);
        // A null list is written as size -1, which keeps it distinct from an empty list written as
        // size 0.
        if (info.games == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(info.games.size());
            Iterator<Game> iterator = info.games.iterator();
            while (iterator.hasNext()) {
                Game game = iterator.next();
                if (game == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    this.writeGame(game, parcel, flags);
                }
            }
        }
    }

    private void writeInstructionList(List<Instruction> instructions, Parcel parcel, int flags)
    {
        if (instructions == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(instructions.size());
            Iterator<Instruction> iterator = instructions.iterator();
            while (iterator.hasNext()) {
                Instruction instruction = iterator.next();
                if (instruction == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    this.writeInstruction(instruction, parcel, flags);
                }
            }
        }
    }

    /**
     * Each element is a single string, either its constant name or null, with no separate presence
     * marker.
     */
    private void writeButtonStateList(List<Game.ButtonState> states, Parcel parcel, int flags)
    {
        if (states == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(states.size());
            Iterator<Game.ButtonState> iterator = states.iterator();
            while (iterator.hasNext()) {
                String value;
                Game.ButtonState state = iterator.next();
                if (state == null) {
                    value = null;
                } else {
                    value = state.name();
                }
                parcel.writeString(value);
            }
        }
    }

    private void writeButtonContentList(List<Game.ButtonContent> contents, Parcel parcel, int flags)
    {
        if (contents == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(contents.size());
            Iterator<Game.ButtonContent> iterator = contents.iterator();
            while (iterator.hasNext()) {
                String value;
                Game.ButtonContent content = iterator.next();
                if (content == null) {
                    value = null;
                } else {
                    value = content.name();
                }
                parcel.writeString(value);
            }
        }
    }

    private void writeGame(Game game, Parcel parcel, int flags)
    {
        parcel.writeString(game.id);
        parcel.writeString(game.name);
        parcel.writeString(game.descriptionTitle);
        parcel.writeString(game.descriptionDetails);
        this.writeInstructionList(game.instructions, parcel, flags);
        this.writeButtonStateList(game.buttonStates, parcel, flags);
        this.writeButtonContentList(game.buttonContents, parcel, flags);
        // Booleans are written as 1 or 0 because readGame compares against 1.
        parcel.writeInt(game.allowLandscape ? 1 : 0);
    }

    private void writeInstruction(Instruction instruction, Parcel parcel, int flags)
    {
        // The Integer may be null, so a marker precedes the value. For example, an id of 42 is
        // written as 1 followed by 42.
        if (instruction.imageResource == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(instruction.imageResource.intValue());
        }
        parcel.writeString(instruction.title);
        parcel.writeString(instruction.subtitle);
        parcel.writeInt(instruction.isCount ? 1 : 0);
    }

    /**
     * Returns the instance given to the constructor or rebuilt from the parcel, which may be null.
     */
    @Override
    public com.sybevan.kamigamiapp.models.RobotInfo getParcel()
    {
        return this.robotInfo;
    }

    /**
     * newArray lets Android allocate typed arrays of this wrapper, whose slots start out null.
     */
    public static final class Creator$$0 implements Parcelable.Creator<RobotInfo$$Parcelable>
    {
        @Override
        public RobotInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            return new RobotInfo$$Parcelable(parcel);
        }

        @Override
        public RobotInfo$$Parcelable[] newArray(int size)
        {
            return new RobotInfo$$Parcelable[size];
        }
    }
}
