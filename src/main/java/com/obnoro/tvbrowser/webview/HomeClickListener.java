/*
 * Click handler for the menu's home entry. It logs the click, closes the menu dialog if one was
 * given, and sends a back press to MainActivity instead of navigating the web view.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class HomeClickListener implements View.OnClickListener {

    final BrowserMenu holder;
    final GridMenuDialog dialog;

    HomeClickListener(BrowserMenu holder, GridMenuDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("home");

        // Unlike FavoriteClickListener, this accepts a null dialog.
        if (dialog != null) {
            dialog.dismiss();
        }

        ((MainActivity) holder.browser.getActivity()).handleBackPress();
    }
}
