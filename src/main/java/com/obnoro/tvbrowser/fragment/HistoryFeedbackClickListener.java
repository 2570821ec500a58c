/*
 * Handles the history menu's feedback action. It dismisses the dialog, builds a feedback URL for
 * the owning page's name, and asks the main activity to switch to the web page with that URL under
 * "extra_url".
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class HistoryFeedbackClickListener implements View.OnClickListener {

    final HistoryMenuDialog menu;
    final GridMenuDialog dialog;

    HistoryFeedbackClickListener(HistoryMenuDialog menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("feedback");
        dialog.dismiss();
        // open the feedback page.
        String url = UrlFactory.getFeedbackUrl(menu.owner.getPageName());
        Bundle params = new Bundle();
        params.putString("extra_url", url);
        ((MainActivity) menu.owner.getActivity()).switchFragment(PageType.WEB, params);
    }

}
