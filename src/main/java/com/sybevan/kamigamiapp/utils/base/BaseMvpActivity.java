/*
 * Same setup as BaseActivity, for Mosby MvpActivity subclasses: after super.onCreate,
 * injectDependencies runs, then the layout from getLayoutRes is set unless it is 0.
 */
package com.sybevan.kamigamiapp.utils.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public abstract class BaseMvpActivity<V extends MvpView,
        P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes before setContentView, so injected objects already exist when
        // onContentChanged binds the views.
        injectDependencies();
        int layoutRes = getLayoutRes();
        if (layoutRes != 0) {
            setContentView(layoutRes);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ButterKnife.bind(this);
    }

    @LayoutRes
    protected int getLayoutRes() {
        // Returning 0 skips setContentView in onCreate.
        return 0;
    }

    protected abstract void injectDependencies();
}
