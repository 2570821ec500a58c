/*
 * Handles the feedback item of ToInternetMenu. It logs the click, closes the dialog, then opens
 * the web page with a feedback URL built from the address page's name, passed under "extra_url".
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class ToInternetFeedbackListener implements View.OnClickListener {

    final ToInternetMenu menu;
    final GridMenuDialog dialog;

    ToInternetFeedbackListener(ToInternetMenu menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("feedback");
        dialog.dismiss();
        String url = UrlFactory.getFeedbackUrl(menu.fragment.getPageName());
        Bundle bundle = new Bundle();
        // The host activity must be a MainActivity for the cast on the next line to succeed.
        bundle.putString("extra_url", url);
        ((MainActivity) menu.fragment.getActivity()).switchFragment(PageType.WEB, bundle);
    }
}
