/*
 * Builds one BrowserWebView on first request and hands the same instance to every caller until
 * reset clears it. The first getInstance call sets focus, overscroll, settings, the drawing cache
 * and the download handler, so later callers get an already configured view. Chrome and client
 * listeners are left for callers to attach.
 */
package com.obnoro.tvbrowser.webview;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.content.WebConfigManager;
import com.kyokux.lib.android.log.Logger;

final class WebViewFactory {

    /**
     * The shared view, read and written under the class lock in getInstance and isCreated.
     */
    private static WebViewWrapper instance = null;

    @SuppressLint("SetJavaScriptEnabled")
    static synchronized WebViewWrapper getInstance() {
        if (instance != null) {
            return instance;
        }

        Logger.debug("WebViewFactory", "create new webview instance.");
        // Using the application context keeps the shared view from holding on to any single
        // Activity.
        instance = new BrowserWebView(BrowserApplication.getInstance());
        instance.asView().setFocusable(true);
        instance.asView().setFocusableInTouchMode(true);
        instance.setOverScrollMode(View.OVER_SCROLL_NEVER);

        SettingsSetter setter = instance.getSettingsWrapper();
        setter.setSupportZoom(true);
        setter.setBuiltInZoomControls(true);
        setter.setJavaScriptEnabled(true);
        setter.setJavaScriptCanOpenWindowsAutomatically(true);
        setter.setLoadWithOverviewMode(true);
        setter.setUseWideViewPort(true);
        setter.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 10*1024*1024 = 10,485,760 bytes of app cache.
        setter.setAppCacheMaxSize(10*1024*1024);
        setter.setAppCacheEnabled(true);
        setter.setDatabaseEnabled(true);
        // Greater than JELLY_BEAN means API 17 or later, the level where this setter exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            setter.setMediaPlaybackRequiresUserGesture(true);
        }
        setter.setDomStorageEnabled(true);
        // If reading the user agent fails, the error is printed and WebView keeps its default
        // agent.
        try {
            setter.setUserAgentString(WebConfigManager.INSTANCE.getUserAgent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // FavoriteClickListener reads getDrawingCache for its thumbnail, which needs this enabled.
        instance.setDrawingCacheEnabled(true);
        instance.setDownloadHandler(new DownloadHandler());

        return instance;
    }

    static synchronized boolean isCreated() {
        return instance != null;
    }

    /**
     * Clears only the reference and does not destroy the old view; the next getInstance builds and
     * configures a fresh one.
     */
    public static void reset() {
        instance = null;
    }

}
