/*
 * Zooms the page in from the menu, after logging the click and closing the menu.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class ZoomInClickListener implements View.OnClickListener {

    final BrowserMenu menu;
    final GridMenuDialog popup;

    ZoomInClickListener(BrowserMenu menu, GridMenuDialog popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("zoom_in");
        popup.dismiss();
        // A false result from zoomIn shows a sad-face toast. With a null WebView the && stops
        // before zoomIn, so there is no zoom and no toast.
        if (menu.browser.webView != null && !menu.browser.webView.zoomIn()) {
            CommonUtils.showIconToast(R.drawable.ic_sad_face, R.string.toast_can_not_zoom_in);
        }
    }
}
