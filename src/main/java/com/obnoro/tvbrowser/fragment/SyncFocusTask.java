package com.obnoro.tvbrowser.fragment;

/** Focuses the saved tile once the pager's first layout is done: r7's ViewPager reports no scroll then. */
class SyncFocusTask implements Runnable {

    final MainFragment fragment;

    SyncFocusTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.syncFocus();
    }
}
