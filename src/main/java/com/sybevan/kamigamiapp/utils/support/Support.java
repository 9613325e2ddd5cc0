package com.sybevan.kamigamiapp.utils.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sybevan.kamigamiapp.R;

/**
 * Contact with the app's support.
 */
public final class Support {

    private Support() {
    }

    /**
     * Opens a new message to the support address in the user's mail app.
     */
    public static void startConversation(Context context) {
        // SENDTO with a mailto: URI is offered only to mail apps; the address comes from
        // resources.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.support_email)));
        // Without a mail app this throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}
