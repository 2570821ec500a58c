// Stand-in for the TV voice SDK: the scene, which delivers the voice commands sent to this app to its listener.
package com.b.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class b_2 {

    /** Broadcast action of a scene command; its extras ("_scene", "_command", "_action", ...) reach the listener as sent. */
    public static final String ACTION_COMMAND = "com.b.a.action.SCENE_COMMAND";

    private final Context context;
    private BroadcastReceiver receiver = null;

    public b_2(Context context) {
        this.context = context;
    }

    /** Registers the listener: every scene command broadcast goes to its a(Intent). */
    public void a(final a_2 listener) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.a(intent);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ACTION_COMMAND));
    }

    /** Releases the scene: no more commands reach the listener. */
    public void a() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
