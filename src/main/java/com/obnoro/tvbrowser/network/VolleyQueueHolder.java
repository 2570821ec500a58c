package com.obnoro.tvbrowser.network;

import com.a.a.a.i;
import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.imagecache.TwoLevelImageCache;

public enum VolleyQueueHolder {
    INSTANCE;

    private i queue;

    /**
     * Runs once, on first use of INSTANCE. It shares the primary queue from RequestQueueHolder
     * instead of making another, and pairs it with a new TwoLevelImageCache.
     */
    VolleyQueueHolder() {
        queue = new i(
                RequestQueueHolder.INSTANCE.getPrimaryQueue(),
                new TwoLevelImageCache(BrowserApplication.getContext()));
    }

    public final i getQueue() {
        return queue;
    }
}
