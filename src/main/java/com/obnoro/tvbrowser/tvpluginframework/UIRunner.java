/*
 * Runs runnables on the main thread, either at once or after a delay, through a new main-looper
 * Handler on each call.
 */
package com.obnoro.tvbrowser.tvpluginframework;

import android.os.Handler;
import android.os.Looper;

public final class UIRunner {
    private UIRunner() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
