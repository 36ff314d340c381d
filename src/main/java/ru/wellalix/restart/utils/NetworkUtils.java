/*
 * Reports whether an active network exists and is connected, using the connectivity service
 * obtained from the App singleton.
 */
package ru.wellalix.restart.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.wellalix.restaurant.App;

public final class NetworkUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means no connection, so the result is false and the null is never
        // dereferenced.
        return info != null && info.isConnected();
    }
}
