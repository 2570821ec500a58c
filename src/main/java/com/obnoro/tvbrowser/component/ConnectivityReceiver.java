/*
 * Keeps a NetworkImageViewExpress's networkUnavailable flag current from connectivity broadcasts.
 * It treats the network as down when there is no active network, when that network is unavailable,
 * or when the view is not shown.
 */
package com.obnoro.tvbrowser.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityReceiver extends BroadcastReceiver {

    final NetworkImageViewExpress view;

    ConnectivityReceiver(NetworkImageViewExpress imageView) {
        view = imageView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        boolean noNetwork = true;
        if (network != null && network.isAvailable() && view.isShown()) {
            noNetwork = false;
        }
        // A layout is requested only on the change from available to unavailable; every other case
        // just stores the new state.
        if (!view.networkUnavailable && noNetwork) {
            view.networkUnavailable = true;
            view.requestLayout();
        } else {
            view.networkUnavailable = noNetwork;
        }
    }
}
