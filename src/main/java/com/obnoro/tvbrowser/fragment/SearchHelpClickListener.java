package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;

/**
 * Menu action that opens the help page for the page the menu was shown on.
 */
class SearchHelpClickListener implements View.OnClickListener {

    final SearchMenuDialog owner;
    final GridMenuDialog dialog;

    SearchHelpClickListener(SearchMenuDialog owner, GridMenuDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("help");
        // The dialog is dismissed before switching, so it does not remain over the new fragment.
        dialog.dismiss();
        // The page name, e.g. "SEARCH", selects the help content for this screen.
        String url = UrlFactory.getHelpUrl(owner.fragment.getPageName());
        Bundle data = new Bundle();
        data.putString("extra_url", url);
        ((MainActivity) owner.fragment.getActivity()).switchFragment(PageType.WEB, data);
    }
}
