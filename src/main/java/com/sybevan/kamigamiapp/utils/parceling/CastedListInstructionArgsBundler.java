package com.sybevan.kamigamiapp.utils.parceling;

import android.os.Bundle;
import android.os.Parcelable;

import com.hannesdorfmann.fragmentargs.bundler.ArgsBundler;
import com.sybevan.kamigamiapp.models.Instruction;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment-args bundler for a list of Instructions. Instruction is a Parceler @Parcel class, not a
 * Parcelable, so each item is wrapped (Instruction$$Parcelable) on the way in and unwrapped on the
 * way out.
 */
public class CastedListInstructionArgsBundler implements ArgsBundler<List<Instruction>> {

    @Override
    public void put(String key, List<Instruction> value, Bundle bundle) {
        // value must not be null; its size presizes the list.
        ArrayList<Parcelable> wrapped = new ArrayList<>(value.size());
        for (Instruction instruction : value) {
            wrapped.add(Parcels.wrap(instruction));
        }
        // Stored as an ArrayList of Parcelables, the type get reads back.
        bundle.putParcelableArrayList(key, wrapped);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends List<Instruction>> V get(String key, Bundle bundle) {
        // A missing key gives null here and a NullPointerException below, so put must have stored
        // this key.
        ArrayList<Parcelable> wrapped = bundle.getParcelableArrayList(key);
        ArrayList<Instruction> instructions = new ArrayList<>(wrapped.size());
        for (Parcelable parcelable : wrapped) {
            instructions.add(Parcels.<Instruction>unwrap(parcelable));
        }
        // The unchecked cast holds only where an ArrayList satisfies V, as it does for
        // List<Instruction>.
        return (V) instructions;
    }
}
