/*
 * Lists the WebSettings setters the browser uses, behind an interface so callers work through
 * WebViewWrapper. BrowserWebView's adapter forwards each method to the WebSettings method of the
 * same name.
 */
package com.obnoro.tvbrowser.webview;

interface SettingsSetter {

    void setCacheMode(int mode);

    void setUserAgentString(String userAgent);

    void setSupportZoom(boolean support);

    void setAppCacheMaxSize(int maxSize);

    void setBuiltInZoomControls(boolean enabled);

    void setJavaScriptEnabled(boolean enabled);

    void setJavaScriptCanOpenWindowsAutomatically(boolean enabled);

    void setLoadWithOverviewMode(boolean overview);

    void setUseWideViewPort(boolean use);

    void setDomStorageEnabled(boolean enabled);

    void setAppCacheEnabled(boolean enabled);

    /**
     * Exists on the platform only from API 17, so callers must check the SDK version before
     * calling.
     */
    void setMediaPlaybackRequiresUserGesture(boolean require);

    void setDatabaseEnabled(boolean enabled);
}
