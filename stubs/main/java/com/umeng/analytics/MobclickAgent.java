// Stand-in for the Umeng analytics SDK: page sessions are logged instead of reported.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static long resumedAt = 0L;

    /** Starts a page session. */
    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    /** Ends the page session begun by onResume. */
    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName() + " after " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
    }

    /** The online configuration can't be fetched here; the defaults stay. */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online config kept");
    }
}
