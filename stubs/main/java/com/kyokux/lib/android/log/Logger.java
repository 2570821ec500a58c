// Stand-in for the kyokux utility library (com.kyokux.lib): logger over android.util.Log.
package com.kyokux.lib.android.log;

import android.util.Log;

public final class Logger {

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
