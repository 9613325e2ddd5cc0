package com.sybevan.kamigamiapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.Parse;

import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the tests that start the application class from the manifest. A test sandbox shares
 * static fields between tests, so after each test the main looper runs what is still due (ButterKnife
 * ignores clicks until a task it posted has run) and Parse, which keeps its set-up in static fields,
 * is taken down (an app process only ever initialises it once).
 */
public abstract class AppTestBase {
    @After
    public void cleanUp() {
        shadowOf(Looper.getMainLooper()).idle();
        // Called through ReflectionHelpers so the sandbox's Parse state is cleared before the next
        // test.
        ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
    }

    /**
     * The app's timer threads (ExplicitExecutors') alive now.
     */
    protected static Set<Thread> timerThreads() {
        // A copy, so snapshots taken before and after a test can be compared.
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Keeps only the names ExplicitExecutors gives; threads of other pools are dropped.
        threads.removeIf(thread -> !thread.getName().startsWith("kamigami-scheduled-"));
        return threads;
    }
}
