package com.sybevan.kamigamiapp.utils.text;

import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Formats elapsed seconds as m:ss, for example 75 as "1:15".
     */
    public static String formatSeconds(int seconds) {
        // Locale.US keeps ASCII digits. Minutes never wrap into hours: 3725 gives "62:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
