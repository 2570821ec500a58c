/*
 * Listens for favorite results and shows a toast when an add completes. Removal and bulk-change
 * events are ignored.
 */
package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvpicture.R;

class FavoriteResultListener implements WebItemObservable.WebItemListener {

    final WebFragment fragment;

    FavoriteResultListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAdded(boolean result, WebItem item) {
        // Both outcomes use the same icon; a true result picks the success text, false picks
        // toast_fav_added.
        CommonUtils.showIconToast(R.drawable.ic_smile_face, result ? R.string.toast_add_fav_success : R.string.toast_fav_added);
    }

    @Override
    public void onItemRemoved(boolean result, WebItem item) {}

    @Override
    public void onAllChanged(boolean result) {}
}
