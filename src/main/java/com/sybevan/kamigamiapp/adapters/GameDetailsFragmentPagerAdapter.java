/*
 * Supplies the pages of a game-details pager, in this fixed order: gauges, controls built from the
 * game's instructions, the robot's environment, and the game description. The count is 4 only when
 * the game has a description.
 */
package com.sybevan.kamigamiapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.models.Robot;
import com.sybevan.kamigamiapp.views.GameControlsFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameDescriptionFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameEnvironmentFragmentBuilder;
import com.sybevan.kamigamiapp.views.GameGaugesFragmentBuilder;

public class GameDetailsFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Game game;
    private final Robot robot;

    public GameDetailsFragmentPagerAdapter(FragmentManager fragmentManager, Game game, Robot robot) {
        super(fragmentManager);
        this.game = game;
        this.robot = robot;
    }

    @Override
    public Fragment getItem(int position) {
        // The description is the last position, so lowering the count to 3 drops it without
        // shifting the other pages.
        switch (position) {
            case 0:
                return new GameGaugesFragmentBuilder().build();
            case 1:
                return GameControlsFragmentBuilder.newGameControlsFragment(game.getInstructions());
            case 2:
                return GameEnvironmentFragmentBuilder.newGameEnvironmentFragment(robot);
            case 3:
                return GameDescriptionFragmentBuilder.newGameDescriptionFragment(game);
        }
        // Any position outside 0 to 3 gives null.
        return null;
    }

    @Override
    public int getCount() {
        // For a game without a description the count is 3, so the pager asks only for positions 0
        // to 2 and case 3 is never reached.
        if (game.hasDescription())
            return 4;
        else
            return 3;
    }
}
