/*
 * Bridges WebChromeClient callbacks to a WebChromeListener. Console messages, progress and titles
 * are passed on, and custom-view requests are dropped. The adapter holds the BrowserWebView it was
 * installed on, so progress reaches the listener as a WebViewWrapper.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientAdapter extends WebChromeClient {

    final BrowserWebView webView;
    final WebChromeListener listener;

    WebChromeClientAdapter(BrowserWebView webView, WebChromeListener listener) {
        super();
        this.webView = webView;
        this.listener = listener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The listener's return decides whether WebView also logs the message itself; true means
        // handled.
        return listener.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onHideCustomView() {
        // Custom views are not handled.
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress is reported with the stored BrowserWebView as a wrapper, not the raw view
        // argument.
        listener.onProgressChanged(webView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Unlike progress, titles pass the raw WebView through, matching WebChromeListener's
        // signature.
        listener.onReceivedTitle(view, title);
    }

    /**
     * The request is ignored and callback is never invoked.
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Custom views are not handled.
    }
}
