/*
 * A WebView subclass that also serves as the package's WebViewWrapper, so the rest of the browser
 * configures and observes it through the package's own interfaces rather than raw webkit types.
 * Settings calls go through a lazily created SettingsAdapter that forwards each one to this view's
 * WebSettings. Download, chrome and client listeners are each wrapped in an adapter that holds
 * this view and turns webkit callbacks into listener calls. asView returns the same object for
 * layout and focus work.
 */
package com.obnoro.tvbrowser.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnoro.tvbrowser.download.DownloadCallback;

final class BrowserWebView extends WebView implements WebViewWrapper {

    /**
     * Cached settings adapter, so every caller writes to the same WebSettings through one object.
     */
    private SettingsSetter settings = null;

    BrowserWebView(Context context) {
        super(context);
    }

    @Override
    public SettingsSetter getSettingsWrapper() {
        // Built on first use from the view's WebSettings; later calls return the same adapter.
        if (settings == null) {
            settings = new SettingsAdapter(super.getSettings());
        }
        return settings;
    }

    @Override
    public void setDownloadHandler(DownloadCallback handler) {
        // WebView keeps a single download listener, so each call replaces whatever adapter was
        // installed before.
        super.setDownloadListener(new WebViewDownloadAdapter(this, handler));
    }

    @Override
    public void setWebChromeListener(WebChromeListener listener) {
        // Each call installs a new adapter in place of the previous chrome client.
        super.setWebChromeClient(new WebChromeClientAdapter(this, listener));
    }

    @Override
    public void setWebViewClientListener(WebViewClientListener listener) {
        // Each call installs a new adapter in place of the previous client; the adapter passes
        // this view to the listener as a WebViewWrapper.
        super.setWebViewClient(new WebViewClientAdapter(this, listener));
    }

    @Override
    public View asView() {
        // The wrapper and the view are one instance, so callers can add it to layouts or call View
        // methods on it directly.
        return this;
    }


    @Override
    public int computeHorizontalScrollRange() {
        // These overrides only widen the protected View methods to public so they can satisfy
        // WebViewWrapper; the result is the inherited value.
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    /**
     * Forwards each SettingsSetter call unchanged to the WebSettings captured at construction and
     * keeps no other state.
     */
    private class SettingsAdapter implements SettingsSetter {

        WebSettings settings = null;

        public SettingsAdapter(WebSettings settings) {
            this.settings = settings;
        }

        @Override
        public void setCacheMode(int mode) {
            settings.setCacheMode(mode);
        }

        @Override
        public void setUserAgentString(String userAgent) {
            settings.setUserAgentString(userAgent);
        }

        @Override
        public void setSupportZoom(boolean support) {
            settings.setSupportZoom(support);
        }

        @Override
        public void setAppCacheMaxSize(int maxSize) {
            settings.setAppCacheMaxSize(maxSize);
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {
            settings.setBuiltInZoomControls(enabled);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void setJavaScriptEnabled(boolean enabled) {
            settings.setJavaScriptEnabled(enabled);
        }

        @Override
        public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
            settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {
            settings.setLoadWithOverviewMode(overview);
        }

        @Override
        public void setUseWideViewPort(boolean use) {
            settings.setUseWideViewPort(use);
        }

        @Override
        public void setDomStorageEnabled(boolean enabled) {
            settings.setDomStorageEnabled(enabled);
        }

        @Override
        public void setAppCacheEnabled(boolean enabled) {
            settings.setAppCacheEnabled(enabled);
        }

        /**
         * setMediaPlaybackRequiresUserGesture exists only from API 17. The annotation silences
         * lint only, so callers must check the version first, as WebViewFactory does.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void setMediaPlaybackRequiresUserGesture(boolean require) {
            settings.setMediaPlaybackRequiresUserGesture(require);
        }

        @Override
        public void setDatabaseEnabled(boolean enabled) {
            settings.setDatabaseEnabled(enabled);
        }
    }
}
