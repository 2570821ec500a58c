/*
 * Zooms the page out from the menu, after logging the click and closing the menu.
 */
package com.obnoro.tvbrowser.webview;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class ZoomOutClickListener implements View.OnClickListener {

    final BrowserMenu menu;
    final GridMenuDialog popup;

    ZoomOutClickListener(BrowserMenu menu, GridMenuDialog popup) {
        this.menu = menu;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("zoom_out");
        popup.dismiss();
        // A false result from zoomOut shows a sad-face toast. With a null WebView the && stops
        // before zoomOut, so there is no zoom and no toast.
        if (menu.browser.webView != null && !menu.browser.webView.zoomOut()) {
            CommonUtils.showIconToast(R.drawable.ic_sad_face, R.string.toast_can_not_zoom_out);
        }
    }
}
