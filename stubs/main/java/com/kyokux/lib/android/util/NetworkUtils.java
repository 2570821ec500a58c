// Stand-in for the kyokux utility library (com.kyokux.lib): network state.
package com.kyokux.lib.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kyokux.lib.android.app.ContextHolder;

public final class NetworkUtils {

    /** 0 without a connection, otherwise the ConnectivityManager type of the active network + 1. */
    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? 0 : info.getType() + 1;
    }
}
