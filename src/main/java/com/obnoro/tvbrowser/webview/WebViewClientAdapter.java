/*
 * Turns WebViewClient callbacks into WebViewClientListener calls, passing the BrowserWebView given
 * at construction as the WebViewWrapper argument instead of the callback's own view. One adapter
 * is installed per setWebViewClientListener call and holds nothing but the view and listener. URL
 * loading is decided by the listener alone.
 */
package com.obnoro.tvbrowser.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientAdapter extends WebViewClient {

    /**
     * Handed to the listener in place of the callback's view argument; both are the same object
     * when installed through BrowserWebView.
     */
    final BrowserWebView webView;
    final WebViewClientListener listener;

    WebViewClientAdapter(BrowserWebView webView, WebViewClientListener listener) {
        super();
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Each callback runs the WebViewClient default first and then notifies the listener.
        // Listeners therefore see an event after the default handling, except where noted.
        super.doUpdateVisitedHistory(view, url, isReload);
        listener.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // The default sends dontResend, so only the listener answers, or it could never resend.
        listener.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        listener.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On newer platforms only main-frame errors arrive here, because the default request-based
        // overload forwards just those to this method.
        super.onReceivedError(view, errorCode, description, failingUrl);
        listener.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The default cancels the handler, so only the listener answers, or it could never log in.
        listener.onReceivedHttpAuthRequest(webView, handler, host, realm);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        listener.onReceivedLoginRequest(webView, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the handler before the listener runs, so the listener is
        // informed of the error rather than asked to decide it.
        super.onReceivedSslError(view, handler, error);
        listener.onReceivedSslError(webView, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        listener.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        listener.onUnhandledKeyEvent(webView, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // There is no default call here: true stops WebView from loading url, and false lets it
        // load in this view.
        return listener.shouldOverrideUrlLoading(webView, url);
    }
}
