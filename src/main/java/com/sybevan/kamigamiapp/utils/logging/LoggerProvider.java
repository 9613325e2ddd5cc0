package com.sybevan.kamigamiapp.utils.logging;

import android.util.Log;

/**
 * The app's logger. Severities from low to high: debugging, nice to know, undesirable error,
 * unexpected error; exceptions are logged with their stack trace.
 */
public class LoggerProvider {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final LoggerProvider INSTANCE = new LoggerProvider();

    private LoggerProvider() {
    }

    public static LoggerProvider getInstance() {
        return INSTANCE;
    }

    public void logDebugging(String tag, String message) {
        Log.d(tag, message);
    }

    public void logNiceToKnow(String tag, String message) {
        Log.i(tag, message);
    }

    public void logUndesirableError(String tag, String message) {
        Log.w(tag, message);
    }

    public void logUnexpectedError(String tag, String message) {
        Log.e(tag, message);
    }

    public void logException(String tag, Throwable e) {
        // getMessage() may be null; String.valueOf logs it as the text "null" so Log.e still gets
        // a message.
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }
}
