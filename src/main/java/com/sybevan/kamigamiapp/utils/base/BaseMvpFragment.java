package com.sybevan.kamigamiapp.utils.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * Mosby counterpart of BaseFragment, with the same inject, inflate, bind order. The presenter is
 * created by mosby in onViewCreated, after the @Arg fields are injected.
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpFragment<V, P> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are injected first, so injectDependencies can use @Arg fields.
        FragmentArgs.inject(this);
        injectDependencies();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(getLayoutRes(), container, false);
    }

    /**
     * Views are bound before mosby attaches the view to the presenter, so callbacks that arrive
     * on attach find them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbound after mosby detaches the view, so detach callbacks still find the bound fields.
        ButterKnife.unbind(this);
    }

    /**
     * In-screen back: goes back one screen by popping the fragment back stack. It must not call
     * the activity's onBackPressed, which calls this. The pop is immediate, so this fragment's
     * view and presenter are already detached when an override continues after super.
     */
    public void clickedBack() {
        // With an empty back stack nothing is popped. Like any immediate pop, this throws if
        // called after the activity saved its state.
        getFragmentManager().popBackStackImmediate();
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void injectDependencies();
}
