/*
 * Subclasses ProgressDialog without adding behaviour, giving the app one named progress dialog
 * type.
 */
package com.sybevan.kamigamiapp.utils.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog.
 */
public class ILQProgressDialog extends ProgressDialog {

    public ILQProgressDialog(Context context) {
        super(context);
    }
}
