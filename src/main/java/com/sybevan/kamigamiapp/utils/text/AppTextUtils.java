package com.sybevan.kamigamiapp.utils.text;

/**
 * Text helpers that do not need Android.
 */
public final class AppTextUtils {

    private AppTextUtils() {
    }

    /**
     * Null counts as empty.
     */
    public static boolean isEmpty(CharSequence text) {
        // Only length counts, so whitespace-only text is not empty.
        return text == null || text.length() == 0;
    }
}
