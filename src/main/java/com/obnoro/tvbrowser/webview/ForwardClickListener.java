/*
 * Handles the forward menu item by logging the click, closing the menu and moving the WebView one
 * step forward in its history.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class ForwardClickListener implements View.OnClickListener {

    final BrowserMenu menu;
    final GridMenuDialog popup;

    ForwardClickListener(BrowserMenu menu, GridMenuDialog popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("forward");
        popup.dismiss();
        // The click is logged and the menu closed even when the WebView is null; only navigation
        // is skipped.
        if (menu.browser.webView != null) {
            menu.browser.webView.goForward();
        }
    }
}
