/*
 * Click handler for the browser menu's favorite entry. It closes the dialog and builds a WebItem
 * from the current page's URL, title and a scaled thumbnail. It then publishes the item through
 * WebItemObservable, whose listeners, such as FavoriteResultListener, report the outcome.
 */
package com.obnoro.tvbrowser.webview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvpicture.R;

import java.io.ByteArrayOutputStream;

class FavoriteClickListener implements View.OnClickListener {

    final BrowserMenu holder;
    final GridMenuDialog dialog;

    FavoriteClickListener(BrowserMenu holder, GridMenuDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("favorite");

        dialog.dismiss();

        WebItem item = new WebItem();
        // When the web view is null the item still gets an empty href and name rather than null.
        item.setHref(holder.browser.webView == null ? "" : holder.browser.webView.getUrl());
        item.setName(holder.browser.webView == null ? "" : holder.browser.webView.getTitle());

        // The thumbnail comes from the view's drawing cache, which WebViewFactory enables. A null
        // or recycled bitmap leaves the item without image data.
        Bitmap srcBmp = holder.browser.webView == null ? null : holder.browser.webView.getDrawingCache();
        Bitmap favorBmp = null;
        if (srcBmp != null && !srcBmp.isRecycled()) {
            Matrix matrix = new Matrix();
            int favWidth = holder.browser.getResources().getDimensionPixelSize(R.dimen.width_favorite_item);
            int favHeight = holder.browser.getResources().getDimensionPixelSize(R.dimen.height_favorite_item);
            // Maps the full capture onto the favorite tile. For example, a 1920x1080 capture into
            // a 320x180 tile scales by 1/6 on each axis; differing aspect ratios get stretched.
            matrix.postScale(((float) favWidth) / srcBmp.getWidth(), ((float) favHeight) / srcBmp.getHeight());
            favorBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Encodes at JPEG quality 100, then recycles only the scaled copy, because the view
            // still owns the source drawing cache.
            favorBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            favorBmp.recycle();

            item.setImageData(stream.toByteArray());
        }

        WebItemObservable.getInstance().notifyItemAdded(item);
    }
}
