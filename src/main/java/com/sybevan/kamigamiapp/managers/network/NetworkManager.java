/*
 * Checks the device's default network through the system ConnectivityManager.
 */
package com.sybevan.kamigamiapp.managers.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device currently has a usable network connection.
 */
public class NetworkManager {

    private final ConnectivityManager connectivityManager;

    public NetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the answer is false. A network that exists
        // but is still connecting also answers false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
