/*
 * Reloads the current page from the menu after logging the click and closing the menu.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.kyokux.lib.android.log.Logger;

class RefreshClickListener implements View.OnClickListener {

    final BrowserMenu menu;
    final GridMenuDialog popup;

    RefreshClickListener(BrowserMenu menu, GridMenuDialog popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("refresh");
        popup.dismiss();
        // The reload and its log line happen only when a WebView exists; the click is logged
        // either way.
        if (menu.browser.webView != null) {
            menu.browser.webView.reload();
            Logger.log("WebFragment", "web reload.");
        }
    }
}
