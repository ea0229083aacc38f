// Replacement for the maker's com.onlineicon library (its other-apps list), which cannot be had here.
package com.onlineicon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device is online, as the platform's ConnectivityManager sees it. */
public class Java_AppStatusBanner {

    private static Java_AppStatusBanner instance;

    public static Java_AppStatusBanner getInstance(Context context) {
        if (instance == null) {
            instance = new Java_AppStatusBanner();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
