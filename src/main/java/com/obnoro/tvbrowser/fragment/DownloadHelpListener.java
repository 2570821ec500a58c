/*
 * Handles the help item of DownloadMenu. It logs the click, closes the dialog, then opens the web
 * page with a help URL built from the download page's name, passed under "extra_url".
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class DownloadHelpListener implements View.OnClickListener {

    final DownloadMenu menu;
    final GridMenuDialog dialog;

    DownloadHelpListener(DownloadMenu menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("help");
        dialog.dismiss();
        String url = UrlFactory.getHelpUrl(menu.fragment.getPageName());
        Bundle bundle = new Bundle();
        // The host activity must be a MainActivity for the cast on the next line to succeed.
        bundle.putString("extra_url", url);
        ((MainActivity) menu.fragment.getActivity()).switchFragment(PageType.WEB, bundle);
    }
}
