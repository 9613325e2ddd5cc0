package com.sybevan.kamigamiapp.utils.system;

import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the URL in whichever app views it (normally the browser); the caller handles
     * ActivityNotFoundException.
     */
    public static Intent newExternalBrowserIntent(String url) {
        // Uri.parse accepts any string, so a bad URL shows up only when the intent is started.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
