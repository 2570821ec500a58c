/*
 * Listens for broadcasts and reacts only when three checks pass, passing the toast_no_network
 * string resource id to a.a().b.
 */
package com.obnoro.tvbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a.a.a.c.d;
import com.a.a.a.d.a;
import com.obnoro.tvpicture.R;

public class NetworkReceiver extends BroadcastReceiver {
    public NetworkReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The && chain short-circuits, so d.a().d() and a.a().b() are reached only when each
        // earlier check succeeds.
        if(d.a().f()
                && d.a().d() == 0
                && a.a().b())
        {
            a.a().b(R.string.toast_no_network);
        }
    }
}
