package com.sybevan.kamigamiapp.utils.threadpoolexecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executors whose threads carry a recognisable name.
 */
public final class ExplicitExecutors {

    /**
     * Shared by every executor, so thread names stay unique in the process: kamigami-scheduled-1,
     * -2 and so on.
     */
    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // The tests find these threads by the "kamigami-scheduled-" prefix, so it must stay as
            // it is.
            Thread thread = new Thread(runnable, "kamigami-scheduled-" + THREAD_COUNT.incrementAndGet());
            // No caller shuts its executor down, so the threads must not keep the process alive.
            thread.setDaemon(true);
            return thread;
        }
    };

    private ExplicitExecutors() {
    }

    /**
     * A new executor on every call; callers own it.
     */
    public static ScheduledExecutorService newSingleThreadScheduledExecutor() {
        // Each executor has one thread, which is started when the first task is scheduled.
        return Executors.newSingleThreadScheduledExecutor(THREAD_FACTORY);
    }
}
