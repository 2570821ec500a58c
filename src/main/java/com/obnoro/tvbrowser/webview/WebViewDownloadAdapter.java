/*
 * Adapts WebView's DownloadListener to the app's DownloadCallback. It passes URL, user agent,
 * content disposition, MIME type and length through unchanged and in the same order.
 */
package com.obnoro.tvbrowser.webview;

import android.webkit.DownloadListener;

import com.obnoro.tvbrowser.download.DownloadCallback;

class WebViewDownloadAdapter implements DownloadListener {

    final BrowserWebView webView;
    final DownloadCallback handler;

    WebViewDownloadAdapter(BrowserWebView webView, DownloadCallback handler) {
        this.webView = webView;
        this.handler = handler;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        handler.onTaskInfo(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
