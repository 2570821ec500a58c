/*
 * Handles the feedback entry of the search menu. It logs the click, closes the menu, then opens
 * the web page with a feedback URL built from the search page's name.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;

class SearchFeedbackClickListener implements View.OnClickListener {

    final SearchMenuDialog owner;
    final GridMenuDialog dialog;

    SearchFeedbackClickListener(SearchMenuDialog owner, GridMenuDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("feedback");
        dialog.dismiss();
        String url = UrlFactory.getFeedbackUrl(owner.fragment.getPageName());
        Bundle data = new Bundle();
        // The URL goes under extra_url, the same key used by every switch to the web page in this
        // package.
        data.putString("extra_url", url);
        ((MainActivity) owner.fragment.getActivity()).switchFragment(PageType.WEB, data);
    }
}
