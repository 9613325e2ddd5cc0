/*
 * Saves a Robot in an argument Bundle and restores it into a GameEnvironmentFragment. The
 * constructor writes a presence flag and the robot through ParcelerArgsBundler, and build hands
 * that Bundle to a new or supplied fragment.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.models.Robot;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

public final class GameEnvironmentFragmentBuilder {
  private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

  private final Bundle mArguments = new Bundle();

  public GameEnvironmentFragmentBuilder(@NonNull Robot robot) {
    mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot", true);
    bundler.put("robot", robot, mArguments);
  }

  @NonNull
  public static GameEnvironmentFragment newGameEnvironmentFragment(@NonNull Robot robot) {
    return new GameEnvironmentFragmentBuilder(robot).build();
  }

  /**
   * A fragment with no Bundle, or whose Bundle lacks the flag, gets an IllegalStateException.
   * Otherwise the stored value is cast back to Robot and written to the fragment's robot field.
   */
  public static final void injectArguments(@NonNull GameEnvironmentFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot")) {
      throw new IllegalStateException("required argument robot is not set");
    }
    fragment.robot = (Robot) bundler.get("robot", args);
  }

  @NonNull
  public GameEnvironmentFragment build() {
    GameEnvironmentFragment fragment = new GameEnvironmentFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @NonNull
  public <F extends GameEnvironmentFragment> F build(@NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
