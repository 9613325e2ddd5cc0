package com.sybevan.kamigamiapp.utils.base;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sybevan.kamigamiapp.R;

/**
 * BaseActivity with the recents styling of BaseExtendedMvpActivity and keyboard hiding.
 */
public abstract class BaseExtendedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same recents styling as BaseExtendedMvpActivity: app name, launcher icon and green header.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            ActivityManager.TaskDescription taskDefinition =
                    new ActivityManager.TaskDescription(getString(R.string.app_name), bm,
                            getResources().getColor(R.color.colorLightGreen));
            setTaskDescription(taskDefinition);
        }
    }

    /**
     * Hides the soft keyboard of the focused view, if any, before navigating away.
     */
    protected void forceHideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
