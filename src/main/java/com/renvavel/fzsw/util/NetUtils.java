/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. Each
 * public check asks getActiveNetworkInfo and treats a null result as not connected.
 * isHttpConnected accepts any connected network type. The other two also require the type to be
 * mobile or Wi-Fi.
 */
package com.renvavel.fzsw.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * Connected through the mobile network.
     */
    public static boolean is4GConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected network of another type, such as Ethernet, makes this false even though
        // isHttpConnected is true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isHttpConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives null when the service is unavailable or no network is active; every caller checks
        // for that null.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
