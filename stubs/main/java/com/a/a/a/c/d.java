// Stand-in for an unidentified helper library: the network state, read from ConnectivityManager.
package com.a.a.a.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kyokux.lib.android.app.ContextHolder;

public class d {

    private static final d INSTANCE = new d();

    /** Network type seen by the last f(); -1 before the first. */
    private int lastType = -1;

    public static d a() {
        return INSTANCE;
    }

    /** Whether the network type differs from the one seen by the previous call. */
    public boolean f() {
        int type = d();
        boolean changed = type != lastType;
        lastType = type;
        return changed;
    }

    /** 0 when no network is connected, otherwise the ConnectivityManager type + 1. */
    public int d() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() + 1;
    }
}
