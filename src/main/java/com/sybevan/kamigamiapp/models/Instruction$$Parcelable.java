/*
 * Wraps one Instruction for passing in a Parcel, in the same way Game$$Parcelable handles each
 * nested Instruction. The stream starts with a -1 or 1 marker for a null or present Instruction.
 * It continues with an image marker and id, then title, subtitle and isCount as 1 or 0. Read order
 * must match write order field for field.
 */
package com.sybevan.kamigamiapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Instruction$$Parcelable implements Parcelable, ParcelWrapper<Instruction> {

    private Instruction instruction;

    public Instruction$$Parcelable(Instruction instruction) {
        this.instruction = instruction;
    }

    /**
     * Android looks up this static CREATOR by name when rebuilding the wrapper.
     */
    public static final Creator$$3 CREATOR = new Creator$$3();

    public static final class Creator$$3 implements Parcelable.Creator<Instruction$$Parcelable> {
        @Override
        public Instruction$$Parcelable createFromParcel(Parcel parcel) {
            return new Instruction$$Parcelable(parcel);
        }

        @Override
        public Instruction$$Parcelable[] newArray(int i) {
            return new Instruction$$Parcelable[i];
        }
    }

    public Instruction$$Parcelable(Parcel in) {
        // A leading -1 restores a null Instruction without reading any further values.
        instruction = in.readInt() == -1 ? null: readInstruction(in);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (instruction == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeInstruction(instruction, parcel, i);
        }
    }

    private Instruction readInstruction(Parcel parcel) {
        // InputParameter: imageResource (presence marker, then value)
        final Integer imageResource;
        // Reads the id only after a non-negative marker, so a null image consumes one int and a
        // present one consumes two.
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
     * Must write the same values in the same order that readInstruction consumes them.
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
    public Instruction getParcel() {
        return instruction;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
