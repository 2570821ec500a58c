package com.obnoro.tvbrowser.network;

import com.a.a.a.u_2;
import com.a.a.p;
import com.obnoro.tvbrowser.BrowserApplication;

public enum RequestQueueHolder {
    INSTANCE;

    private p primaryQueue = null;
    private p secondaryQueue = null;
    private p tertiaryQueue = null;

    /**
     * Filled by its own call on first use and kept, so later calls return the stored value. Each
     * getter fills only its own field.
     */
    public p getPrimaryQueue() {
        if (primaryQueue == null) {
            primaryQueue = u_2.a(BrowserApplication.getContext());
        }

        return primaryQueue;
    }

    public p getSecondaryQueue() {
        if (secondaryQueue == null) {
            secondaryQueue = u_2.a(BrowserApplication.getContext());
        }

        return secondaryQueue;
    }

    public p getTertiaryQueue() {
        if (tertiaryQueue == null) {
            tertiaryQueue = u_2.a(BrowserApplication.getContext());
        }

        return tertiaryQueue;
    }

}
