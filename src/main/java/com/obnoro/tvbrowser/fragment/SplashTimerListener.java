/*
 * Init callback that keeps the splash on screen for at least 3000 ms from the time SplashFragment
 * recorded on resume, then opens the next page.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.SystemClock;

import com.obnoro.tvbrowser.tvpluginframework.UIRunner;
import com.obnoro.tvbrowser.util.AppInitializer;

class SplashTimerListener implements AppInitializer.InitCallback {

    final SplashFragment fragment;
    final long startTime;

    SplashTimerListener(SplashFragment fragment, long startTime) {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public void onInitialized() {
        long duration = SystemClock.uptimeMillis() - startTime;
        // After more than 3000 ms it navigates at once; otherwise it waits out the rest. For
        // example, init finishing after 1200 ms posts a delay of 1800 ms, and exactly 3000 ms
        // posts a delay of 0.
        if (duration > 3000) {
            fragment.openNextPage();
            return;
        }
        UIRunner.postDelayed(new SplashNavigateTask(this), 3000 - duration);
    }
}
