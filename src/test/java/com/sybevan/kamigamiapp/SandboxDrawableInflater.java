package com.sybevan.kamigamiapp;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Device set-up, not app behaviour: AppCompat 23.2.1's TintResources (the resources of every
 * AppCompatActivity) is made with the system class loader, which on a device holds the framework.
 * Under Robolectric the framework classes of the test live in the sandbox's loader, so framework
 * drawables named by class (a ProgressDialog's spinner) are inflated through it.
 */
@Implements(DrawableInflater.class)
public class SandboxDrawableInflater {
    @RealObject
    private DrawableInflater real;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        Shadow.invokeConstructor(DrawableInflater.class, real, ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
