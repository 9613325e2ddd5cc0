/*
 * Each public method shows an indeterminate ILQProgressDialog with one string resource (loading,
 * reconnecting or saving) by passing it to the private show helper, which builds, configures and
 * shows the dialog before returning it.
 */
package com.sybevan.kamigamiapp.utils.dialog;

import android.content.Context;
import android.support.annotation.StringRes;

import com.sybevan.kamigamiapp.R;

/**
 * Creates and shows the app's waiting dialogs; callers keep the result and dismiss it.
 */
public final class ILQDialogUtils {

    private ILQDialogUtils() {
    }

    public static ILQProgressDialog showLoading(Context context) {
        return show(context, R.string.loading);
    }

    public static ILQProgressDialog showReconnecting(Context context) {
        return show(context, R.string.reconnecting);
    }

    public static ILQProgressDialog showSaving(Context context) {
        return show(context, R.string.saving);
    }

    private static ILQProgressDialog show(Context context, @StringRes int message) {
        ILQProgressDialog dialog = new ILQProgressDialog(context);
        dialog.setIndeterminate(true);
        // Not cancelable, so the back key and outside taps do not close it; the caller must
        // dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage(context.getString(message));
        dialog.show();
        return dialog;
    }
}
