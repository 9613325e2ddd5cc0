package com.sybevan.kamigamiapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.parse.Parse;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that start the application class from the manifest. Parse keeps its set-up in
 * static fields, which a test sandbox shares between tests, so it is taken down after each test
 * (an app process only ever initialises it once).
 */
public abstract class AppTestBase {

    /**
     * AppCompat's TintResources is built with the system class loader, which on a device holds the
     * framework classes; under Robolectric it holds the uninstrumented ones, so framework drawables
     * with a class tag (ProgressDialog's spinner) fail to inflate. Give it the sandbox's loader.
     */
    @Before
    public void frameworkClassesForTintResources() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                ReflectionHelpers.setField(activity.getResources(), "mClassLoader", activity.getClassLoader());
            }

            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    @After
    public void destroyParse() {
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
    }
}
