/*
 * Asks ConnectivityManager for the active network and reduces it to a type code, where -1 means no
 * connected network, so callers can test for a connection with a single comparison.
 */
package com.bralevo.installer.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = -1;

    /**
     * The type of the connected active network (ConnectivityManager.TYPE_*), or TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network; the check below treats that case as not
        // connected.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as not connected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return activeNetwork.getType();
        }
        return TYPE_NOT_CONNECTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getConnectivityStatus(context) != TYPE_NOT_CONNECTED;
    }
}
