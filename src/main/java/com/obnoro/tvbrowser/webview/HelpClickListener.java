/*
 * Handles the help menu item: it logs the click, closes the menu and loads a help page built from
 * the page name and current URL.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class HelpClickListener implements View.OnClickListener {

    final BrowserMenu menu;
    final GridMenuDialog popup;

    HelpClickListener(BrowserMenu menu, GridMenuDialog popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("help");
        popup.dismiss();
        if (menu.browser.webView != null) {
            // The current URL is read from the WebView before loadUrl replaces it with the help
            // page.
            String helpUrl = UrlFactory.getHelpPageUrl(menu.browser.getPageName(), menu.browser.webView.getUrl());
            menu.browser.webView.loadUrl(helpUrl);
        }
    }
}
