/*
 * Static binding adapters that let layout attributes call view methods directly.
 */
package com.sybevan.kamigamiapp.binding;

import android.databinding.BindingAdapter;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * Binding adapters used by the layouts' data bindings.
 */
public final class DataBinder {

    private DataBinder() {
    }

    /**
     * Layouts using imageResourceId get setImageResource called with the bound drawable id.
     */
    @BindingAdapter("imageResourceId")
    public static void setImageResourceId(ImageView view, @DrawableRes int resId) {
        view.setImageResource(resId);
    }
}
