package com.sybevan.kamigamiapp.models.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * The getter keys must match the column names of the Parse "Firmware" class.
 */
@ParseClassName("Firmware")
public class FirmwareImpl extends ParseObject implements Firmware {
    @Override
    public boolean isEnabled() {
        return getBoolean("enabled");
    }

    @Override
    public String getUrl() {
        return getString("url");
    }

    @Override
    public int getMinAndroidAppBuild() {
        return getInt("minAndroidAppBuild");
    }

    @Override
    public String getVersion() {
        return getString("version");
    }

    /**
     * This selects enabled releases whose minimum app build is at or below the given build, newest
     * first. Only the local datastore is queried, so releases must already be pinned to be found.
     */
    public static ParseQuery<FirmwareImpl> queryForNewFirmware(int appBuild) {
        final ParseQuery<FirmwareImpl> firmwareQuery = ParseQuery.getQuery(FirmwareImpl.class)
                .whereLessThanOrEqualTo("minAndroidAppBuild", appBuild)
                .whereEqualTo("enabled", true)
                .addDescendingOrder("createdAt");
        firmwareQuery.fromLocalDatastore();
        return firmwareQuery;
    }
}
