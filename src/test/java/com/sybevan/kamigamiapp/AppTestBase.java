package com.sybevan.kamigamiapp;

import com.parse.Parse;

import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that start the application class from the manifest. Parse keeps its set-up in
 * static fields, which a test sandbox shares between tests, so it is taken down after each test
 * (an app process only ever initialises it once).
 */
public abstract class AppTestBase {
    @After
    public void destroyParse() {
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
    }
}
