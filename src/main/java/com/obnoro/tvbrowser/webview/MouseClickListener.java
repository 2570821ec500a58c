/*
 * Toggles the on-screen mouse from the menu: the click is logged and the menu closed, then the
 * controller is hidden if it is showing and shown otherwise.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class MouseClickListener implements View.OnClickListener {

    final BrowserMenu menu;
    final GridMenuDialog popup;

    MouseClickListener(BrowserMenu menu, GridMenuDialog popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("mouse");
        popup.dismiss();
        // There is no null check here, so mouseController must exist whenever this menu can be
        // opened.
        if (menu.browser.mouseController.isShowing()) {
            menu.browser.mouseController.hide();
        } else {
            menu.browser.mouseController.show();
        }
    }
}
