// Stand-in for the kyokux utility library (com.kyokux.lib): holder of the application context.
package com.kyokux.lib.android.app;

import android.content.Context;

/**
 * Holds the application context for the library's static helpers. The application sets it in
 * onCreate, before any helper runs.
 */
public final class ContextHolder {

    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
