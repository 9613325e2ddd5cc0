/*
 * Packs a Game and a Robot into an argument Bundle for a GameFragment, and later copies them back
 * onto the fragment's fields. The constructor stores each value through a shared
 * ParcelerArgsBundler, together with a boolean marker key. build attaches that bundle to a new or
 * supplied fragment. On the fragment side, injectArguments checks each marker before reading the
 * value, so a fragment set up any other way fails at once with IllegalStateException.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.models.Robot;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

public final class GameFragmentBuilder {
    private final Bundle mArguments = new Bundle();

    /**
     * One static bundler instance does both the writing in the constructor and the reading in
     * injectArguments.
     */
    private static final ParcelerArgsBundler bundler = new ParcelerArgsBundler();

    public GameFragmentBuilder(@NonNull Game game, @NonNull Robot robot) {
        // injectArguments tests only this marker for presence; the value itself is stored
        // separately by the bundler under the plain key "game".
        mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.game", true);
        bundler.put("game", game, mArguments);
        mArguments.putBoolean("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot", true);
        bundler.put("robot", robot, mArguments);
    }

    @NonNull
    public static GameFragment newGameFragment(@NonNull Game game, @NonNull Robot robot) {
        return new GameFragmentBuilder(game, robot)
                .build();
    }

    public static final void injectArguments(@NonNull GameFragment fragment) {
        Bundle args = fragment.getArguments();
        // A fragment created without setArguments has a null bundle, which is reported here
        // instead of failing later on a missing key.
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        } else {
            // Robot is checked before game, so when both markers are missing the exception names
            // robot.
            if (!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.robot")) {
                throw new IllegalStateException("required argument robot is not set");
            } else {
                fragment.robot = bundler.get("robot", args);
            }
            if (!args.containsKey("com.hannesdorfmann.fragmentargs.custom.bundler.2312A478rand.game")) {
                throw new IllegalStateException("required argument game is not set");
            } else {
                fragment.game = bundler.get("game", args);
            }
        }
    }

    @NonNull
    public GameFragment build() {
        GameFragment fragment = new GameFragment();
        // The builder's own Bundle object is passed, so calling build more than once hands the
        // same instance to each fragment.
        fragment.setArguments(mArguments);
        return fragment;
    }

    @NonNull
    public <F extends GameFragment> F build(@NonNull F fragment) {
        fragment.setArguments(mArguments);
        return fragment;
    }
}
