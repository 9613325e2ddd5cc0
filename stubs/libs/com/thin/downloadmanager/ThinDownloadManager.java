// Stand-in for com.thin.downloadmanager.ThinDownloadManager: the app creates and releases it but
// never enqueues a download, so there is nothing to run.
package com.thin.downloadmanager;

public class ThinDownloadManager {
    public ThinDownloadManager() {
    }

    /**
     * Does nothing here; the library's release stops its download dispatchers.
     */
    public void release() {
    }
}
