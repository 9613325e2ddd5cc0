// Stand-in for com.androidadvance.topsnackbar.TSnackbar: the design library's Snackbar, shown at the
// top of the CoordinatorLayout instead of the bottom.
package com.androidadvance.topsnackbar;

import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public final class TSnackbar {
    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            ((CoordinatorLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
    }

    /** Durations as Snackbar: LENGTH_INDEFINITE -2, LENGTH_SHORT -1, LENGTH_LONG 0. */
    public static TSnackbar make(View view, @StringRes int resId, int duration) {
        return new TSnackbar(Snackbar.make(view, resId, duration));
    }

    /** The action calls the listener and dismisses the bar. */
    public TSnackbar setAction(@StringRes int resId, View.OnClickListener listener) {
        snackbar.setAction(resId, listener);
        return this;
    }

    public TSnackbar setDuration(int duration) {
        snackbar.setDuration(duration);
        return this;
    }

    public TSnackbar setActionTextColor(int color) {
        snackbar.setActionTextColor(color);
        return this;
    }

    public View getView() {
        return snackbar.getView();
    }

    public void show() {
        snackbar.show();
    }

    public void dismiss() {
        snackbar.dismiss();
    }
}
