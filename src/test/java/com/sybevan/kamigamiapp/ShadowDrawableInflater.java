package com.sybevan.kamigamiapp;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Device set-up: appcompat 23.2.1 wraps every AppCompatActivity's resources in TintResources,
 * built with Resources' old constructor, which takes the system class loader. On a device that
 * loader holds the framework; under Robolectric it is the JVM's, whose framework classes are not
 * the sandbox's, so framework drawables of their own class (a ProgressBar's spinner, in every
 * progress dialog) fail to load. Drawables are loaded here by the sandbox's loader instead.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {
    @RealObject
    private DrawableInflater realInflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        Shadow.invokeConstructor(DrawableInflater.class, realInflater, from(Resources.class, res),
                from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
