/*
 * Fills the browser's grid menu with nine entries, each made of a label, an icon and a click
 * listener. Every listener gets this menu, through which it reaches the WebFragment it acts on,
 * and the popup it has to dismiss.
 */
package com.obnoro.tvbrowser.webview;

import android.content.Context;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class BrowserMenu extends GridMenuDialog {

    /**
     * The page fragment that every menu action acts on; listeners read its webView and
     * mouseController directly.
     */
    final WebFragment browser;

    BrowserMenu(WebFragment browser, Context context) {
        super(context);
        this.browser = browser;
    }

    /**
     * Items are added in the order listed, from home to feedback. popup is handed to each listener
     * so that it can dismiss the dialog after a tap.
     */
    @Override
    protected void populate(GridMenuDialog popup) {
        popup.addItem(R.string.txt_home, R.drawable.ic_home, new HomeClickListener(this, popup))
                .addItem(R.string.txt_favorite, R.drawable.ic_favorite_menu, new FavoriteClickListener(this, popup))
                .addItem(R.string.txt_refresh, R.drawable.ic_refresh, new RefreshClickListener(this, popup))
                .addItem(R.string.txt_forward, R.drawable.ic_forward, new ForwardClickListener(this, popup))
                .addItem(R.string.txt_zoomin, R.drawable.ic_zoomin, new ZoomInClickListener(this, popup))
                .addItem(R.string.txt_zoomout, R.drawable.ic_zoomout, new ZoomOutClickListener(this, popup))
                .addItem(R.string.txt_mouse, R.drawable.ic_mouse, new MouseClickListener(this, popup))
                .addItem(R.string.txt_help, R.drawable.ic_help, new HelpClickListener(this, popup))
                .addItem(R.string.txt_feedback, R.drawable.ic_feedback, new FeedbackClickListener(this, popup));
    }
}
