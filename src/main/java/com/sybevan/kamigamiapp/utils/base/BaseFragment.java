package com.sybevan.kamigamiapp.utils.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;

/**
 * Support fragment with the app's order: @Arg fields are injected, then injectDependencies runs
 * (onCreate); getLayoutRes is inflated (onCreateView); views are bound after the view is created
 * and unbound when it is destroyed, so bound fields are null afterwards.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are injected first, so injectDependencies can use @Arg fields.
        FragmentArgs.inject(this);
        injectDependencies();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself. The container
        // only supplies layout params.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound after super, so subclasses overriding this can use bound fields after calling
        // super.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, for example on the back stack, so the bindings are
        // released here.
        ButterKnife.unbind(this);
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void injectDependencies();
}
