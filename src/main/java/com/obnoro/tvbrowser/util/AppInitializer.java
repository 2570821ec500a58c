/*
 * Runs the app's startup work from an Activity and records that it has finished. init sends a
 * start log report, refreshes the analytics online config, loads the web config, starts a cached
 * request for the tab list, and queues an asynchronous API key request. It then sets up storage
 * paths and the download manager, marks itself initialized and calls the optional callback. The
 * enum constant INSTANCE is the only instance, so the flag is shared by all callers.
 */
package com.obnoro.tvbrowser.util;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.content.WebConfigManager;
import com.obnoro.tvbrowser.content.iqiyi.IqiyiApiUrls;
import com.obnoro.tvbrowser.content.iqiyi.bean.ApiKeyData;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.kyokux.lib.core.net.CachedRequest;
import com.umeng.analytics.MobclickAgent;

public enum AppInitializer {
    INSTANCE;

    public static interface InitCallback {
        void onInitialized();
    }

    /**
     * Set only at the end of init and never reset.
     */
    private boolean initialized = false;

    private static final Response.Listener<ApiKeyData> apiKeyListener = new ApiKeyResponseListener();

    private static final Response.ErrorListener errorListener = new BlankErrorListener();

    /**
     * Queues a GET for the API key on the secondary queue and returns at once; the key arrives
     * later through apiKeyListener, and failures go to errorListener.
     */
    private void fetchApiKey(Context context) {
        IqiyiApiUrls urls = new IqiyiApiUrls();
        urls.setContext(context);
        GsonRequest<ApiKeyData> apiKeyRequest = new GsonRequest<ApiKeyData>(
                Request.Method.GET,
                urls.getUrlByType(0),
                ApiKeyData.class, apiKeyListener, errorListener);
        RequestQueueHolder.INSTANCE.getSecondaryQueue().add(apiKeyRequest);
    }

    private void initDataCache() {
        DownloadManager.INSTANCE.init();
    }

    public void init(Activity activity, InitCallback callback) {
        // start of log report
        LogManager.sendAppStart();

        // umeng config
        MobclickAgent.updateOnlineConfig(activity);

        WebConfigManager.INSTANCE.loadConfig();

        new CachedRequest.Builder().cachePath(MainContents.CACHE_FILE_PATH).url(UrlFactory.getTabListUrl()).build().start();

        // iqiyi: fetch current API key
        fetchApiKey(activity);

        // storage path
        StoragePaths.INSTANCE.init(activity);

        initDataCache();

        // Reached once every step above has returned, though the API key request may still be
        // pending; nothing checks the flag first, so a second init repeats every step.
        initialized = true;

        // The callback runs synchronously on the caller's thread; a null callback is allowed.
        if (null != callback)
            callback.onInitialized();
    }

    public boolean isInitialized() {
        return initialized;
    }

}
