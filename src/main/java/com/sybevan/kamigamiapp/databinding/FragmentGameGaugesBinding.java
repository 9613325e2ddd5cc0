/*
 * Abstract binding for the game-gauges layout. It exposes the GameGaugesView as a field, holds a
 * Game, and offers static factories that inflate or bind the layout through DataBindingUtil. The
 * subclass implements setGame.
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

import com.sybevan.kamigamiapp.R;
import com.sybevan.kamigamiapp.models.Game;
import com.sybevan.kamigamiapp.views.GameGaugesView;

public abstract class FragmentGameGaugesBinding extends ViewDataBinding {
    @NonNull
    public final GameGaugesView gameGaugesView;
    /**
     * Stores whatever setGame was given, which may be null, and getGame hands it back.
     */
    @Bindable
    protected Game mGame;
    protected FragmentGameGaugesBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, GameGaugesView gameGaugesView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gameGaugesView = gameGaugesView;
    }
    public abstract void setGame(@Nullable Game game);
    @Nullable
    public Game getGame() {
        return mGame;
    }

    /**
     * Delegates with DataBindingUtil's default component.
     */
    @NonNull
    public static FragmentGameGaugesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentGameGaugesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentGameGaugesBinding>inflate(inflater, R.layout.fragment_game_gauges, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentGameGaugesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Uses no parent and attachToRoot false, so the returned root view is not added anywhere.
     */
    @NonNull
    public static FragmentGameGaugesBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentGameGaugesBinding>inflate(inflater, R.layout.fragment_game_gauges, null, false, bindingComponent);
    }
    public static FragmentGameGaugesBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Expects a view inflated from fragment_game_gauges, because the binding found is cast to this
     * type.
     */
    public static FragmentGameGaugesBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentGameGaugesBinding)bind(bindingComponent, view, R.layout.fragment_game_gauges);
    }
}
