package com.sybevan.kamigamiapp.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the firmware-update (DFU) notification: brings the app forward and closes itself.
 */
public class DfuNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing HomeActivity is brought to the front as it is; without a running app task a
        // new one is started.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // isTaskRoot means this activity started the task, so no app activity lies below it.
        if (isTaskRoot()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // Finishes at once so this activity never stays in the back stack.
        finish();
    }
}
