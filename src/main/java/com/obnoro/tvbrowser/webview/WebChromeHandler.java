/*
 * Handles WebView chrome events for a WebFragment by writing straight into its fields. Titles go
 * to the fragment's title view. Progress below 100 shows the progress bar and sets the mouse state
 * once the container has a size. It also injects the site's configured script once after passing
 * 14 and once after passing 50, guarded by flags on the fragment. At 100 the bar is hidden and a
 * page-fit script for the current URL is requested on the secondary Volley queue.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.android.volley.Request;
import com.obnoro.tvbrowser.bean.PageFitJSItem;
import com.obnoro.tvbrowser.content.WebConfigManager;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.kyokux.lib.android.log.Logger;

class WebChromeHandler implements WebChromeListener {
    final WebFragment fragment;

    WebChromeHandler(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.fragment.setTitle(title);
    }

    @Override
    public void onProgressChanged(WebViewWrapper view, int progress) {
        // Each report of 100 sends its own page-fit request; nothing here records that one was
        // already sent.
        if(progress == 100) {
            this.fragment.progressBar.setProgress(progress);
            this.fragment.progressBar.setVisibility(View.GONE);
            GsonRequest<PageFitJSItem> request = new GsonRequest<>(Request.Method.GET, UrlFactory.getPageFitJsUrl(this.fragment.currentUrl), PageFitJSItem.class, new PageFitSuccessListener(this), new PageFitErrorListener(this));
            RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
        } else {
            // Checking visibility first means bringToFront runs only when the bar reappears, not
            // on every progress tick.
            if(this.fragment.progressBar.getVisibility() == View.GONE) {
                this.fragment.progressBar.setVisibility(View.VISIBLE);
                this.fragment.progressBar.bringToFront();
            }

            this.fragment.progressBar.setProgress(progress);
            if(!this.fragment.mouseStateSet) {
                int width = this.fragment.container.getWidth();
                int height = this.fragment.container.getHeight();
                // Until layout, the container reports a width or height of 0, so the mouse state
                // waits for both to be positive. notifyPageFinished covers pages that never reach
                // this branch.
                if(width > 0 && height > 0) {
                    this.fragment.updateMouseState(this.fragment.currentUrl);
                    this.fragment.mouseStateSet = true;
                }
            }

            Logger.debug("WebFragment", "onProgressChanged: " + progress);
            String js;
            // Each flag lets its injection run once. Progress 10, 30, 80 injects at 30 and again
            // at 80. A jump from 10 straight to 80 runs both blocks in the same call.
            if(!this.fragment.injectedAt14 && progress > 14) {
                js = WebConfigManager.INSTANCE.getJsForUrl(this.fragment.currentUrl);
                this.fragment.webView.loadUrl(JsCalls.toJavascriptUrl(js));
                Logger.debug("WebFragment", "inject js onProgressChanged > 14: " + progress);
                this.fragment.injectedAt14 = true;
            }

            if(!this.fragment.injectedAt50 && progress > 50) {
                js = WebConfigManager.INSTANCE.getJsForUrl(this.fragment.currentUrl);
                this.fragment.webView.loadUrl(JsCalls.toJavascriptUrl(js));
                Logger.debug("WebFragment", "inject js onProgressChanged > 50: " + progress);
                this.fragment.injectedAt50 = true;
            }
        }

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        // Returning true marks every console message as handled, so none reaches the default
        // handling.
        return true;
    }
}
