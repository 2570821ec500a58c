/*
 * Receives WebView callbacks for a WebFragment and keeps that fragment's per-page state in step
 * with navigation. onPageStarted clears pageLoaded and resets the page flags. onPageFinished sets
 * pageLoaded again, injects the configured script and may restore scroll or load a saved URL.
 * pageLoaded and lastUrl link the callbacks: while a page is still loading, history steps that
 * follow on from lastUrl count as redirects, and an http navigation after a finished load resets
 * redirectCount to zero. Most other callbacks only log.
 */
package com.obnoro.tvbrowser.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;

import com.obnoro.tvbrowser.content.WebConfigManager;
import com.obnoro.tvbrowser.log.LogManager;
import com.kyokux.lib.android.log.Logger;

class WebFragmentClient implements WebViewClientListener {

    final WebFragment browser;
    /**
     * URL last passed to doUpdateVisitedHistory; it is compared with the previous history entry to
     * tell a step that follows on from a jump.
     */
    String lastUrl;
    boolean pageLoaded;

	WebFragmentClient(WebFragment browser) {
		this.browser = browser;
		// Starts as loaded so the first http navigation resets redirectCount.
		pageLoaded = true;
		lastUrl = null;
	}

    @Override
    public void onLoadResource(WebViewWrapper webView, String url) {

    }

    @Override
    public void onScaleChanged(WebViewWrapper wrapper, float oldScale,
                               float newScale) {
        Logger.log("WebFragment", "onScaleChanged oldScale: " + oldScale + " newScale: " + newScale);
    }

    @Override
    public void onReceivedError(WebViewWrapper webView, int errorCode,
                                String description, String failingUrl) {
        Logger.log("WebFragment", "onReceivedError: " + errorCode
                + " description: " + description + " failingUrl: " + failingUrl);
    }

    @Override
    public void onFormResubmission(WebViewWrapper webView,
                                   Message dontResend, Message resend) {
        Logger.log("WebFragment", "onFormResubmission dontResend: " + dontResend + " resend: "
                + resend);
        // As the WebView's default: the form is not sent again.
        dontResend.sendToTarget();
    }

    @Override
    public void onUnhandledKeyEvent(WebViewWrapper webView, KeyEvent event) {
        Logger.log("WebFragment", "onUnhandledKeyEvent");
    }

    @Override
    public void onReceivedHttpAuthRequest(WebViewWrapper webView,
                                          HttpAuthHandler handler, String host, String realm) {
        Logger.log("WebFragment", "onReceivedHttpAuthRequest host: " + host + " realm: " + realm);
        // As the WebView's default: no credentials are given.
        handler.cancel();
    }

    @Override
    public void onReceivedSslError(WebViewWrapper webView,
                                   SslErrorHandler handler, SslError error) {
        Logger.log("WebFragment", "onReceivedSslError");
    }

    @Override
    public void onPageStarted(WebViewWrapper webView, String url, Bitmap favicon) {
        Logger.log("WebFragment", "onPageStarted: " + url);
        // Cleared first so history updates until onPageFinished are treated as part of this load.
        pageLoaded = false;
        LogManager.sendPageView(url);
        // The fragment's per-page flags and current URL are reset for the new page before config
        // is loaded.
        browser.injectedAt14 = false;
        browser.injectedAt50 = false;
        browser.mouseStateSet = false;
        browser.currentUrl = url;
        WebConfigManager.INSTANCE.loadConfig();
    }

    @Override
    public void onReceivedLoginRequest(WebViewWrapper wrapper, String realm,
                                       String account, String args) {
        Logger.log("WebFragment", "onReceivedLoginRequest realm: " + realm + " account: " + account
                + " args: " + args);
    }

    @Override
    public void doUpdateVisitedHistory(WebViewWrapper webView, String url, boolean isReload) {
        Logger.log("WebFragment", "doUpdateVisitedHistory1: " + url + " isReload: " + isReload);
        browser.currentUrl = url;
        // A redirect is counted while the page is still loading if there is no earlier entry or
        // the entry before the new one matches lastUrl. For example, with lastUrl a and history
        // [a, b], the new URL b follows a, so redirectCount rises if pageLoaded is false; if the
        // previous entry is c, only lastUrl is updated.
        WebBackForwardList list = webView.copyBackForwardList();
        if (list == null
                || list.getSize() <= 1
                || list.getItemAtIndex(list.getSize() - 2).getUrl()
                .equalsIgnoreCase(lastUrl)) {
            lastUrl = url;
            if (!pageLoaded) {
                browser.redirectCount++;
            }
        } else {
            lastUrl = url;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewWrapper webView, String url) {
        boolean shouldOverride = false;
        Logger.log("WebFragment", "shouldOverrideUrlLoading: " + url);
        // A non-empty URL that does not start with http in lowercase returns true, so the WebView
        // does not load it; https passes because it starts with http. A null or empty URL falls to
        // the else branch.
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            shouldOverride = true;
            Logger.log("WebFragment", "ignore url not start with http.");
        } else {
            browser.updateBackground(url);
            // Only a navigation that starts after the previous load has finished resets the count,
            // so redirects within one load keep adding up.
            if (pageLoaded) {
                browser.redirectCount = 0;
            }
        }
        return shouldOverride;
    }

    @Override
    public void onPageFinished(WebViewWrapper webView, String url) {
        Logger.log("WebFragment", "onPageFinished: " + url);
        pageLoaded = true;
        // The script is picked for the finished URL and run through the URL that
        // JsCalls.toJavascriptUrl builds; this happens on every finish.
        String js = WebConfigManager.INSTANCE.getJsForUrl(url);
        browser.webView.loadUrl(JsCalls.toJavascriptUrl(js));
        Logger.log("WebFragment", "inject js onPageFinished");
        // The saved scroll position is restored once: only for savedScroll's own URL, and isReady
        // is cleared after use.
        if (browser.isReady && null != browser.savedScroll && url.equals(browser.savedScroll.getUrl())) {
            webView.scrollTo(browser.savedScroll.getPoint().x, browser.savedScroll.getPoint().y);
            browser.isReady = false;
        }
        WebConfigManager.INSTANCE.loadConfig();
        browser.notifyPageFinished(url);
        // A pending browser.lastUrl, which belongs to the fragment and not to this client's
        // lastUrl, is loaded once a page whose URL contains the fixed player host finishes. It is
        // then cleared so it loads only once.
        if (!TextUtils.isEmpty(browser.lastUrl) && url.contains("player.host.example")) {
            browser.webView.loadUrl(browser.lastUrl);
            browser.lastUrl = null;
        }
    }
}
