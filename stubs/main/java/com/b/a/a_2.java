// Stand-in for the TV voice SDK: the voice service base, which hands each command it is started with to its listener.
package com.b.a;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class a_2 extends Service {

    /** Start action of a video intent, handed to the f listener. */
    public static final String ACTION_VIDEO = "com.b.a.action.VIDEO";
    /** Start action of an app command (extra "_command"), handed to the a_3 listener. */
    public static final String ACTION_APP = "com.b.a.action.APP";

    /** Listener of video intents. */
    public interface f {
        void a(Intent intent);
    }

    /** Listener of app commands. */
    public interface a_3 {
        void a(Intent intent);
    }

    private static f videoListener = null;
    private static a_3 appListener = null;

    public static void a(f listener) {
        videoListener = listener;
    }

    public static void a(a_3 listener) {
        appListener = listener;
    }

    /** Called once the service is created. */
    protected abstract void a();

    @Override
    public void onCreate() {
        super.onCreate();
        a();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_VIDEO.equals(intent.getAction())) {
            videoListener.a(intent);
        } else if (ACTION_APP.equals(intent.getAction())) {
            appListener.a(intent);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
