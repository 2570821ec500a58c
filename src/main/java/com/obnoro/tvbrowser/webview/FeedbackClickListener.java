/*
 * Handles the feedback menu item: it logs the click, closes the menu and opens a feedback page
 * built from the current page name and URL.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class FeedbackClickListener implements View.OnClickListener {

    final BrowserMenu menu;
    final GridMenuDialog popup;

    FeedbackClickListener(BrowserMenu menu, GridMenuDialog popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("feedback");
        popup.dismiss();
        // With no WebView the click is still logged and the menu still closes, but nothing loads.
        if (menu.browser.webView != null) {
            String feedbackUrl = UrlFactory.getFeedbackPageUrl(menu.browser.getPageName(), menu.browser.webView.getUrl());
            menu.browser.webView.loadUrl(feedbackUrl);
        }
    }
}
