/*
 * Browser-side form of WebViewClient, with every view argument typed as WebViewWrapper.
 * WebViewClientAdapter calls each method, in most cases after the platform default has run.
 */
package com.obnoro.tvbrowser.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;

/**
 * WebViewClient回调接口.
 */
interface WebViewClientListener {

    void doUpdateVisitedHistory(WebViewWrapper view, String url, boolean isReload);

    /**
     * The implementer must send one of the two messages, because the adapter sends neither.
     */
    void onFormResubmission(WebViewWrapper view, Message dontResend, Message resend);

    void onLoadResource(WebViewWrapper view, String url);

    void onPageFinished(WebViewWrapper view, String url);

    void onPageStarted(WebViewWrapper view, String url, Bitmap favicon);

    void onReceivedError(WebViewWrapper view, int errorCode, String description, String failingUrl);

    /**
     * The implementer must call proceed or cancel on the handler, because the adapter skips the
     * default cancel.
     */
    void onReceivedHttpAuthRequest(WebViewWrapper view, HttpAuthHandler handler, String host, String realm);

    void onReceivedLoginRequest(WebViewWrapper view, String realm, String account, String args);

    void onReceivedSslError(WebViewWrapper view, SslErrorHandler handler, SslError error);

    void onScaleChanged(WebViewWrapper view, float oldScale, float newScale);

    void onUnhandledKeyEvent(WebViewWrapper view, KeyEvent event);

    /**
     * Returning true keeps WebView from loading url; returning false lets it load in place.
     */
    boolean shouldOverrideUrlLoading(WebViewWrapper view, String url);
}
