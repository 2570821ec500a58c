/*
 * Enum singleton that keeps three separate Volley request queues. Each getter creates its queue
 * with Volley.newRequestQueue on the first call, using the application context, and returns that
 * same queue on later calls. A queue that is never requested is never created.
 */
package com.obnoro.tvbrowser.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obnoro.tvbrowser.BrowserApplication;

public enum RequestQueueHolder {
    INSTANCE;

    private RequestQueue primaryQueue = null;
    private RequestQueue secondaryQueue = null;
    private RequestQueue tertiaryQueue = null;

    public RequestQueue getPrimaryQueue() {
        if (primaryQueue == null) {
            primaryQueue = Volley.newRequestQueue(BrowserApplication.getContext());
        }

        return primaryQueue;
    }

    public RequestQueue getSecondaryQueue() {
        if (secondaryQueue == null) {
            secondaryQueue = Volley.newRequestQueue(BrowserApplication.getContext());
        }

        return secondaryQueue;
    }

    public RequestQueue getTertiaryQueue() {
        if (tertiaryQueue == null) {
            tertiaryQueue = Volley.newRequestQueue(BrowserApplication.getContext());
        }

        return tertiaryQueue;
    }

}
