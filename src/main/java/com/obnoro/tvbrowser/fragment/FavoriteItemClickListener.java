/*
 * Opens a clicked favorite. It reads the WebItem that FavoriteAdapter.getView stored as the row's
 * tag, takes its link and asks the hosting MainActivity to switch to the web page with that link
 * under "extra_url".
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.WebItem;

/**
 * 收藏条目点击
 * <br>FileName: com.obnoro.tvbrowser.fragment.FavoriteItemClickListener.java
 */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteFragment fragment;

    FavoriteItemClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        String url = ((WebItem) view.getTag()).getHref();
        bundle.putString("extra_url", url);
        ((MainActivity) fragment.getActivity()).switchFragment(PageType.WEB, bundle);
    }

}
