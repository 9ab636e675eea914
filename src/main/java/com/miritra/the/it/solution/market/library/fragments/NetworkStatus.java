/*
 * Reports whether the device has a connected active network. A null active network, as when the
 * device is offline, counts as not connected, so callers can branch without a null check.
 */
package com.miritra.the.it.solution.market.library.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

    /** True when the active network is connected. */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
