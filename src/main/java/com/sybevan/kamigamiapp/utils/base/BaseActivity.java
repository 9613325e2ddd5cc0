/*
 * Base activity setup: onCreate calls the subclass's injectDependencies, then sets the layout from
 * getLayoutRes unless it is 0. setContentView triggers onContentChanged, which binds ButterKnife
 * views, so bound fields are usable right after onCreate.
 */
package com.sybevan.kamigamiapp.utils.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // 0 means no layout; the subclass then sets its own content.
        return 0;
    }

    protected abstract void injectDependencies();
}
