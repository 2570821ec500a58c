/*
 * The browser's view of its WebView. It combines the package's wrappers for settings, downloads
 * and listeners with WebView and View methods that BrowserWebView inherits, so callers don't
 * depend on the concrete subclass. asView exposes the underlying View for layout and focus calls.
 */
package com.obnoro.tvbrowser.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.obnoro.tvbrowser.download.DownloadCallback;

interface WebViewWrapper {

    SettingsSetter getSettingsWrapper();

    void setDownloadHandler(DownloadCallback handler);

    void setWebChromeListener(WebChromeListener listener);

    void setWebViewClientListener(WebViewClientListener listener);

    /**
     * The object is exposed to page script under name for pages loaded after this call.
     */
    void addJavascriptInterface(Object object, String name);

    View asView();

    boolean canGoBack();

    int computeHorizontalScrollRange();

    int computeVerticalScrollRange();

    WebBackForwardList copyBackForwardList();

    void destroy();

    Bitmap getDrawingCache();

    int getHeight();

    int getScrollX();

    int getScrollY();

    String getTitle();

    String getUrl();

    int getWidth();

    void goBack();

    void goForward();

    void loadUrl(String url);

    void reload();

    void removeAllViews();

    void scrollBy(int x, int y);

    void scrollTo(int dx, int dy);

    void setBackgroundColor(int color);

    void setDrawingCacheEnabled(boolean enabled);

    void setOverScrollMode(int mode);

    boolean zoomIn();

    boolean zoomOut();
}
