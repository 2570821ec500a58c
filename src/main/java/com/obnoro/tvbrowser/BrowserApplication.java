/*
 * Keeps the running Application in a static field so static helpers can hand out its context.
 * onCreate sets that field first, then sets up ContextHolder, the storage paths and Fresco, in
 * that order.
 */
package com.obnoro.tvbrowser;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.kyokux.lib.android.app.ContextHolder;
import com.obnoro.tvbrowser.util.StoragePaths;

public class BrowserApplication extends Application {

    private static BrowserApplication instance;

    public static BrowserApplication getInstance() {
        return instance;
    }

    /**
     * Throws a NullPointerException if called before onCreate has set instance.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextHolder.init(this);
        // The splash reads the storage paths before the start-up steps run.
        StoragePaths.INSTANCE.init(this);
        Fresco.initialize(this);
    }
}
