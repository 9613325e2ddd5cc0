/*
 * Displays a game's details by creating a data-binding object on the fragment's view and handing
 * it the Game argument, so the layout's bound values are read from that game.
 */
package com.sybevan.kamigamiapp.views;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.databinding.FragmentGameDescriptionBinding;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.utils.base.BaseFragment;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

@FragmentWithArgs public class GameDescriptionFragment extends BaseFragment {

    @Arg(bundler = ParcelerArgsBundler.class) Game game;
    @Bind(R.id.game_description_title) TextView title;
    @Bind(R.id.game_description_subtitle) TextView subtitle;

    private FragmentGameDescriptionBinding binding;

    @Override protected void injectDependencies() {

    }

    @Override protected int getLayoutRes() {
        return R.layout.fragment_game_description;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no game, the data binding is never created, binding stays null, and the view keeps
        // what the layout shows by default.
        if (game != null) {
            binding = DataBindingUtil.bind(view);
            binding.setGame(game);
        }
    }
}
