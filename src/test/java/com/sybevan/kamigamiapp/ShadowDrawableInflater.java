package com.sybevan.kamigamiapp;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Device set-up: on a phone the system class loader holds the framework's classes. Resources made
 * with the old constructor (appcompat 23's TintResources) inflate framework drawables such as
 * progress_medium_material's AnimationScaleListDrawable through it; under Robolectric it is the
 * JVM's loader, whose android classes are not the sandbox's. This hands such inflaters the
 * sandbox's loader instead.
 */
@Implements(className = "android.graphics.drawable.DrawableInflater", isInAndroidSdk = false)
public class ShadowDrawableInflater {
    @RealObject
    private Object inflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        // Only the system loader is replaced; any other loader is passed on unchanged.
        if (classLoader == ClassLoader.getSystemClassLoader()) {
            // Resources is loaded inside the sandbox, so its loader holds the sandbox's android
            // classes.
            classLoader = Resources.class.getClassLoader();
        }
        // Runs the real constructor with the chosen loader.
        Shadow.invokeConstructor((Class<Object>) inflater.getClass(), inflater,
                ClassParameter.from(Resources.class, res), ClassParameter.from(ClassLoader.class, classLoader));
    }
}
