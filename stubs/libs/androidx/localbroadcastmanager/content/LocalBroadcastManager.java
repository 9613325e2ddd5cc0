// Stand-in for androidx.localbroadcastmanager.content.LocalBroadcastManager (used by Nordic DFU 1.11.1):
// hands on to the support-v4 LocalBroadcastManager, so DFU's broadcasts reach the app's receivers there.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcastManager {
    private final android.support.v4.content.LocalBroadcastManager manager;

    private LocalBroadcastManager(android.support.v4.content.LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /**
     * Each call makes a new wrapper, unlike AndroidX's single shared instance; all wrap the same
     * support-v4 manager, so receivers still meet.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(android.support.v4.content.LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
