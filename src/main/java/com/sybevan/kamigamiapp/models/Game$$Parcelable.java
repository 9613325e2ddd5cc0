/*
 * Wraps a Game so Android can pass it in a Parcel, using Parceler's ParcelWrapper so that
 * getParcel hands back the wrapped Game. writeToParcel and the Parcel constructor mirror each
 * other: every field is written and read in the same order, with ints serving as presence markers
 * or list sizes, so changing one side without the other misreads every later value. Instructions
 * are nested in the Game's stream using the same layout as Instruction$$Parcelable, and the two
 * enum lists travel as constant names.
 */
package com.sybevan.kamigamiapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class Game$$Parcelable implements Parcelable, ParcelWrapper<Game> {

    private Game game;

    public Game$$Parcelable(Game game) {
        this.game = game;
    }

    /**
     * Android finds this static CREATOR field by name to rebuild the wrapper from a Parcel.
     */
    public static final Creator$$2 CREATOR = new Creator$$2();

    public static final class Creator$$2 implements Parcelable.Creator<Game$$Parcelable> {
        @Override
        public Game$$Parcelable createFromParcel(Parcel parcel) {
            return new Game$$Parcelable(parcel);
        }

        @Override
        public Game$$Parcelable[] newArray(int i) {
            return new Game$$Parcelable[i];
        }
    }

    public Game$$Parcelable(Parcel parcel) {
        // A leading -1 means the wrapped Game was null; any other marker means a Game follows.
        game = parcel.readInt() == -1 ? null: readGame(parcel);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (game == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeGame(game, parcel, flags);
        }
    }

    /**
     * Reads fields in exactly the order writeGame writes them. For a game with two instructions,
     * the stream is: marker 1, id, name, descriptionTitle, descriptionDetails, the size 2, then a
     * marker and fields for each instruction, then the states size and names, the contents size
     * and names, and finally 1 or 0 for allowLandscape.
     */
    private Game readGame(Parcel parcel) {
        // InputParameter: id
        String id = parcel.readString();
        // InputParameter: name
        String name = parcel.readString();
        // InputParameter: descriptionTitle
        String descriptionTitle = parcel.readString();
        // InputParameter: descriptionDetails
        String descriptionDetails = parcel.readString();
        // InputParameter: instructions
        ArrayList<Instruction> instructions;
        int instructions_size = parcel.readInt();
        // A negative size restores a null list, which stays distinct from an empty list written as
        // 0.
        if (instructions_size < 0) {
            instructions = null;
        } else {
            instructions = new ArrayList<Instruction>();
            for (int instructions_i = 0; instructions_i < instructions_size; instructions_i++) {
                final Instruction instructions_value;
                // Each element has its own -1 marker, so null entries inside the list survive the
                // round trip.
                instructions_value = parcel.readInt() == -1 ? null: readInstruction(parcel);
                instructions.add(instructions_value);
            }
        }
        // InputParameter: buttonStates
        ArrayList<Game.ButtonState> buttonStates;
        int buttonStates_size = parcel.readInt();
        if (buttonStates_size < 0) {
            buttonStates = null;
        } else {
            buttonStates = new ArrayList<Game.ButtonState>();
            for (int buttonStates_i = 0; buttonStates_i < buttonStates_size; buttonStates_i++) {
                final Game.ButtonState buttonStates_value;
                String buttonStates_valueTemp = parcel.readString();
                // Enum.valueOf throws IllegalArgumentException for a name no longer in
                // ButtonState, so renaming a constant breaks parcels written before the rename;
                // reordering constants does not.
                buttonStates_value = buttonStates_valueTemp == null ? null: Enum.valueOf(Game.ButtonState.class, buttonStates_valueTemp);
                buttonStates.add(buttonStates_value);
            }
        }
        // InputParameter: buttonContents
        ArrayList<Game.ButtonContent> buttonContents;
        int buttonContents_size = parcel.readInt();
        if (buttonContents_size < 0) {
            buttonContents = null;
        } else {
            buttonContents = new ArrayList<Game.ButtonContent>();
            for (int buttonContents_i = 0; buttonContents_i < buttonContents_size; buttonContents_i++) {
                final Game.ButtonContent buttonContents_value;
                String buttonContents_valueTemp = parcel.readString();
                buttonContents_value = buttonContents_valueTemp == null ? null: Enum.valueOf(Game.ButtonContent.class, buttonContents_valueTemp);
                buttonContents.add(buttonContents_value);
            }
        }
        // InputParameter: allowLandscape
        boolean allowLandscape = parcel.readInt() == 1;
        return new Game(id, name, descriptionTitle, descriptionDetails, instructions, buttonStates, buttonContents, allowLandscape);
    }

    private Instruction readInstruction(Parcel parcel) {
        // InputParameter: imageResource (presence marker, then value)
        final Integer imageResource;
        // The first int is a presence marker; a second int is read as the drawable id only when
        // the marker is not negative, matching writeInstruction's 1-then-value layout.
        imageResource = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
        // InputParameter: title
        String title = parcel.readString();
        // InputParameter: subtitle
        String subtitle = parcel.readString();
        // InputParameter: isCount
        boolean isCount = parcel.readInt() == 1;
        return new Instruction(imageResource, title, subtitle, isCount);
    }

    /**
     * Reads the Game's protected fields directly, which works because this class shares Game's
     * package.
     */
    private void writeGame(Game game, Parcel parcel, int flags) {
        // OutputParameter: id
        parcel.writeString(game.id);
        // OutputParameter: name
        parcel.writeString(game.name);
        // OutputParameter: descriptionTitle
        parcel.writeString(game.descriptionTitle);
        // OutputParameter: descriptionDetails
        parcel.writeString(game.descriptionDetails);
        // OutputParameter: instructions
        if (game.instructions == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(game.instructions.size());
            for (Instruction instructions_value: game.instructions) {
                if (instructions_value == null) {
                    parcel.writeInt(-1);
                } else {
                    parcel.writeInt(1);
                    writeInstruction(instructions_value, parcel, flags);
                }
            }
        }
        // OutputParameter: buttonStates
        if (game.buttonStates == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(game.buttonStates.size());
            for (Game.ButtonState buttonStates_value: game.buttonStates) {
                // Writes name() rather than the ordinal, so the reading side looks constants up by
                // name.
                parcel.writeString(buttonStates_value == null ? null: buttonStates_value.name());
            }
        }
        // OutputParameter: buttonContents
        if (game.buttonContents == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(game.buttonContents.size());
            for (Game.ButtonContent buttonContents_value: game.buttonContents) {
                parcel.writeString(buttonContents_value == null ? null: buttonContents_value.name());
            }
        }
        // OutputParameter: allowLandscape
        parcel.writeInt(game.allowLandscape ? 1 : 0);
    }

    /**
     * Writes -1 for a missing image, or else 1 followed by the id, then title, subtitle and
     * isCount as 1 or 0.
     */
    private void writeInstruction(Instruction instruction, Parcel parcel, int flags) {
        // OutputParameter: imageResource
        if (instruction.imageResource == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(instruction.imageResource);
        }
        // OutputParameter: title
        parcel.writeString(instruction.title);
        // OutputParameter: subtitle
        parcel.writeString(instruction.subtitle);
        // OutputParameter: isCount
        parcel.writeInt(instruction.isCount ? 1 : 0);
    }

    @Override
    public Game getParcel() {
        return game;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
