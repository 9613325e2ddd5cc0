/*
 * Creates GameGaugesFragment instances with an empty argument Bundle. The fragment takes no
 * arguments, so injectArguments reads nothing and build only attaches the empty bundle to a new or
 * supplied fragment.
 */
package com.sybevan.kamigamiapp.views;

import android.os.Bundle;
import android.support.annotation.NonNull;

public final class GameGaugesFragmentBuilder {
    private final Bundle mArguments = new Bundle();

    public static final void injectArguments(@NonNull GameGaugesFragment fragment) {
    }

    @NonNull
    public GameGaugesFragment build() {
        GameGaugesFragment fragment = new GameGaugesFragment();
        fragment.setArguments(mArguments);
        return fragment;
    }

    @NonNull
    public <F extends GameGaugesFragment> F build(@NonNull F fragment) {
        fragment.setArguments(mArguments);
        return fragment;
    }
}
