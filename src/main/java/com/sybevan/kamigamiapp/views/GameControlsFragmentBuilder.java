/*
 * Packs the instruction list into an argument Bundle and later reads it back into a
 * GameControlsFragment. The constructor stores a marker flag plus the list through
 * CastedListInstructionArgsBundler. build attaches that Bundle to a new or supplied fragment.
 * injectArguments checks the flag and copies the list into the fragment's instructions field.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.models.Instruction;
import com.sybevan.kamigamiapp.utils.parceling.CastedListInstructionArgsBundler;

import java.util.List;

public final class GameControlsFragmentBuilder {
  private static final CastedListInstructionArgsBundler bundler = new CastedListInstructionArgsBundler();

  private final Bundle mArguments = new Bundle();

  public GameControlsFragmentBuilder(@NonNull List<Instruction> instructions) {
    mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.instructions", true);
    bundler.put("instructions", instructions, mArguments);
  }

  @NonNull
  public static GameControlsFragment newGameControlsFragment(@NonNull List<Instruction> instructions) {
    return new GameControlsFragmentBuilder(instructions).build();
  }

  public static final void injectArguments(@NonNull GameControlsFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      // This is reached when setArguments was never called on the fragment; the next check covers
      // a Bundle that lacks the instructions marker.
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.instructions")) {
      throw new IllegalStateException("required argument instructions is not set");
    }
    fragment.instructions = bundler.get("instructions", args);
  }

  @NonNull
  public GameControlsFragment build() {
    GameControlsFragment fragment = new GameControlsFragment();
    // Every build call on this builder attaches the same Bundle instance, so fragments built from
    // one builder share their arguments.
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends GameControlsFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
