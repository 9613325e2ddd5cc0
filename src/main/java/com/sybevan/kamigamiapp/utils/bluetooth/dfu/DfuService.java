/*
 * Plugs into the Nordic DFU library's base service, naming DfuNotificationActivity as the activity
 * its notifications open.
 */
package com.sybevan.kamigamiapp.utils.bluetooth.dfu;

import android.app.Activity;

import com.sybevan.kamigamiapp.views.DfuNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DfuNotificationActivity.class;
    }
}
