/*
 * Runnable that calls the page's voiceToPlay function through a javascript: URL; it does nothing
 * when the fragment's web view is null.
 */
package com.obnoro.tvbrowser.webview;

class VoicePlayRunnable implements Runnable {

    final WebFragment fragment;

    VoicePlayRunnable(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.webView != null) {
            fragment.webView.loadUrl("javascript:voiceToPlay()");
        }
    }
}
