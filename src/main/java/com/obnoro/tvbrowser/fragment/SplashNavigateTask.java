/*
 * Runnable that SplashTimerListener posts with a delay to call the splash fragment's openNextPage.
 */
package com.obnoro.tvbrowser.fragment;

class SplashNavigateTask implements Runnable {

    final SplashTimerListener listener;

    SplashNavigateTask(SplashTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.openNextPage();
    }
}
