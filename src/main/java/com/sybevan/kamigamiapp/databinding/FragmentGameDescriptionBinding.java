/*
 * Abstract binding for the game-description layout. It exposes the title TextView and the autofit
 * subtitle as fields, holds the bound Game, and offers static factories that inflate or bind the
 * layout through DataBindingUtil. The subclass implements setGame.
 */
package com.sybevan.kamigamiapp.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.Game;

import me.grantland.widget.AutofitTextView;

public abstract class FragmentGameDescriptionBinding extends ViewDataBinding {
    @NonNull
    public final AutofitTextView gameDescriptionSubtitle;
    @NonNull
    public final TextView gameDescriptionTitle;
    /**
     * Holds the last Game given to setGame, which may be null, and getGame returns it unchanged.
     */
    @Bindable
    protected Game mGame;
    protected FragmentGameDescriptionBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, AutofitTextView gameDescriptionSubtitle, TextView gameDescriptionTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gameDescriptionSubtitle = gameDescriptionSubtitle;
        this.gameDescriptionTitle = gameDescriptionTitle;
    }
    public abstract void setGame(@Nullable Game game);
    @Nullable
    public Game getGame() {
        return mGame;
    }

    /**
     * Uses DataBindingUtil's default component. With attachToRoot true the inflated layout is
     * added to root.
     */
    @NonNull
    public static FragmentGameDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGameDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentGameDescriptionBinding>inflate(inflater, R.layout.fragment_game_description, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentGameDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToRoot false, so the caller adds the returned root view
     * itself.
     */
    @NonNull
    public static FragmentGameDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentGameDescriptionBinding>inflate(inflater, R.layout.fragment_game_description, null, false, bindingComponent);
    }
    /**
     * Shorthand that binds with the default component.
     */
    public static FragmentGameDescriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must come from fragment_game_description, because the binding found is cast to this
     * type.
     */
    public static FragmentGameDescriptionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentGameDescriptionBinding)bind(bindingComponent, view, R.layout.fragment_game_description);
    }
}
