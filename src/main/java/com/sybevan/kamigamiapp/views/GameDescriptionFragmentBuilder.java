/*
 * Stores a Game in an argument Bundle and restores it into a GameDescriptionFragment. The
 * constructor writes a marker flag and the game through ParcelerArgsBundler, and build attaches
 * the Bundle to a fragment. injectArguments throws IllegalStateException when the Bundle is
 * missing or lacks the flag, and otherwise casts the stored value back to Game.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.models.Game;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

public final class GameDescriptionFragmentBuilder {
  private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

  private final Bundle mArguments = new Bundle();

  public GameDescriptionFragmentBuilder(@NonNull Game game) {
    mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.game", true);
    bundler.put("game", game, mArguments);
  }

  @NonNull
  public static GameDescriptionFragment newGameDescriptionFragment(@NonNull Game game) {
    return new GameDescriptionFragmentBuilder(game).build();
  }

  public static final void injectArguments(@NonNull GameDescriptionFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.game")) {
      throw new IllegalStateException("required argument game is not set");
    }
    fragment.game = (Game) bundler.get("game", args);
  }

  @NonNull
  public GameDescriptionFragment build() {
    GameDescriptionFragment fragment = new GameDescriptionFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends GameDescriptionFragment> F build(@NonNull F fragment) {
    // Every build call on this builder attaches the same Bundle instance, so fragments built from
    // one builder share it.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
