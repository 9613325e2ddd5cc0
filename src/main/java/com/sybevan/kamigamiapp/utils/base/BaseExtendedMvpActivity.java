/*
 * Extends BaseMvpActivity's setup with a recents-screen task description built from the app name,
 * the launcher icon and the colorLightGreen colour. The check uses greater-than LOLLIPOP, so this
 * runs only on API 22 and up; on API 21 and below the default task appearance stays.
 */
package com.sybevan.kamigamiapp.utils.base;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.sybevan.kamigamiapp.R;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public abstract class BaseExtendedMvpActivity<V extends MvpView, P extends MvpPresenter<V>>
        extends BaseMvpActivity<V, P> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            ActivityManager.TaskDescription taskDefinition =
                    new ActivityManager.TaskDescription(getString(R.string.app_name), bm,
                            getResources().getColor(R.color.colorLightGreen));
            setTaskDescription(taskDefinition);
        }
    }
}
