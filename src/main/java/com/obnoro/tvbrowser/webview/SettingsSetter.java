package com.obnoro.tvbrowser.webview;

/**
 * Subset of WebSettings setters exposed through WebViewWrapper. BrowserWebView forwards each call
 * unchanged.
 */
interface SettingsSetter {

    void setCacheMode(int mode);

    void setUserAgentString(String tvVersion);

    void setSupportZoom(boolean b);

    void setAppCacheMaxSize(int i);

    void setBuiltInZoomControls(boolean b);

    void setJavaScriptEnabled(boolean b);

    void setJavaScriptCanOpenWindowsAutomatically(boolean b);

    void setLoadWithOverviewMode(boolean b);

    void setUseWideViewPort(boolean b);

    void setDomStorageEnabled(boolean b);

    void setAppCacheEnabled(boolean b);

    void setMediaPlaybackRequiresUserGesture(boolean b);

    void setDatabaseEnabled(boolean b);
}
