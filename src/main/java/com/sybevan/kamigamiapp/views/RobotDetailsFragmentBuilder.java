/*
 * Packs a Robot into fragment arguments and reads it back. The constructor writes a marker flag
 * and the robot through the Parceler bundler, build or build(F) attach that bundle to a fragment,
 * and injectArguments later checks the marker and restores the robot field.
 */
package com.sybevan.kamigamiapp.views;

public final class RobotDetailsFragmentBuilder {
  private static final com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler bundler = new com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler();

  /**
   * One bundle per builder; each build call attaches this same Bundle instance to the fragment it
   * returns.
   */
  private final android.os.Bundle mArguments = new android.os.Bundle();

  public RobotDetailsFragmentBuilder(@android.support.annotation.NonNull com.sybevan.kamigamiapp.models.Robot robot) {
    // The marker lets injectArguments tell that the robot was supplied, separately from the
    // bundled value itself.
    mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot", true);
    bundler.put("robot",robot,mArguments);
  }

  @android.support.annotation.NonNull
  public static RobotDetailsFragment newRobotDetailsFragment(@android.support.annotation.NonNull com.sybevan.kamigamiapp.models.Robot robot) {
    return new RobotDetailsFragmentBuilder(robot).build();
  }

  public static final void injectArguments(@android.support.annotation.NonNull RobotDetailsFragment fragment) {
    android.os.Bundle args = fragment.getArguments();
    // Fails early when the fragment was created without the builder, instead of leaving robot
    // null.
    if (args == null) {
      throw new java.lang.IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
    }
    if (!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot")) {
      throw new java.lang.IllegalStateException("required argument robot is not set");
    }
    fragment.robot = (com.sybevan.kamigamiapp.models.Robot) bundler.get("robot",args);
  }

  @android.support.annotation.NonNull
  public RobotDetailsFragment build() {
    RobotDetailsFragment fragment = new RobotDetailsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  @android.support.annotation.NonNull
  public <F extends RobotDetailsFragment> F build(@android.support.annotation.NonNull F fragment) {
    fragment.setArguments(mArguments);
    return fragment;
  }
}
