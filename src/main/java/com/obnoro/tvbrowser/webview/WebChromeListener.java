/*
 * Chrome callbacks the browser receives from WebChromeClientAdapter; progress arrives as a
 * WebViewWrapper and titles as the plain WebView.
 */
package com.obnoro.tvbrowser.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebView;

interface WebChromeListener {

    boolean onConsoleMessage(ConsoleMessage message);

    void onProgressChanged(WebViewWrapper view, int newProgress);

    void onReceivedTitle(WebView view, String title);
}
