package com.sybevan.kamigamiapp.utils.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * BaseActivity with keyboard hiding.
 */
public abstract class BaseExtendedActivity extends BaseActivity {

    /**
     * Hides the soft keyboard of the focused view, if any, before navigating away.
     */
    protected void forceHideKeyboard() {
        View focused = getCurrentFocus();
        // With no focused view there is no window token, and nothing is hidden.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
