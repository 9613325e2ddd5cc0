// Stand-in for badoo's android-weak-handler (com.badoo.mobile.util.WeakHandler): the members the app
// calls, handed on to a plain android.os.Handler on the given looper.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler handler;

    public WeakHandler(Looper looper) {
        handler = new Handler(looper);
    }

    public final boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    /** A null token drops every pending post. */
    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }
}
