// Stand-in for com.thin.downloadmanager.DownloadRequest: used by the app only as a parameter type.
package com.thin.downloadmanager;

/**
 * Empty here; the library's request is built from the Uri to download.
 */
public class DownloadRequest {
}
