// Stand-in for an unidentified helper library: a toast that is not shown again while it is still on screen.
package com.a.a.a.d;

import android.os.SystemClock;
import android.widget.Toast;

import com.kyokux.lib.android.app.ContextHolder;

public class a {

    /** How long a short toast stays on screen, in ms. */
    private static final long SHORT_DURATION = 2000L;

    private static final a INSTANCE = new a();

    private long shownUntil = 0L;

    public static a a() {
        return INSTANCE;
    }

    /** Whether a toast can be shown: the last one is gone. */
    public boolean b() {
        return SystemClock.uptimeMillis() >= shownUntil;
    }

    /** Shows a short toast with the given text resource. */
    public void b(int resId) {
        Toast.makeText(ContextHolder.getContext(), resId, Toast.LENGTH_SHORT).show();
        shownUntil = SystemClock.uptimeMillis() + SHORT_DURATION;
    }
}
