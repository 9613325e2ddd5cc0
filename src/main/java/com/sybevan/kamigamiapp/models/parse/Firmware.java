/*
 * Declares read access to a firmware release's enabled flag, URL, version and minimum app build.
 */
package com.sybevan.kamigamiapp.models.parse;

public interface Firmware {
    boolean isEnabled();
    String getUrl();
    String getVersion();
    int getMinAndroidAppBuild();
}
