/*
 * Handles the feedback option of the favorites menu. After dismissing the dialog it builds the
 * feedback URL for this page's name and puts it in a bundle under "extra_url". It then asks the
 * hosting MainActivity to switch to the web page with that bundle.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

/**
 * 反馈点击
 * <br>FileName: com.obnoro.tvbrowser.fragment.FavoriteFeedbackClickListener.java
 */
class FavoriteFeedbackClickListener implements View.OnClickListener {

    final FavoriteMenuDialog menu;
    final GridMenuDialog dialog;

    FavoriteFeedbackClickListener(FavoriteMenuDialog menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("feedback");
        dialog.dismiss();
        // For FavoriteFragment the page name is PageType.FAVORITE.name(), i.e. "FAVORITE". The
        // MainActivity cast below needs the fragment to be attached to that activity.
        String url = UrlFactory.getFeedbackUrl(menu.fragment.getPageName());
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        ((MainActivity) menu.fragment.getActivity()).switchFragment(PageType.WEB, bundle);
    }

}
