/*
 * Each constant names one BaseFragment subclass, and newFragment builds a fresh instance of it by
 * reflection on every call, so callers never share a fragment object.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.webview.WebFragment;

/**
 * The pages MainActivity hosts; the name is also the page's log key and help scene.
 */
public enum PageType {
    SPLASH(SplashFragment.class),
    MAIN(MainFragment.class),
    WEB(WebFragment.class),
    SEARCH(SearchFragment.class),
    FAVORITE(FavoriteFragment.class),
    PLAY_HISTORY(PlayHistoryFragment.class),
    DOWNLOAD(DownloadFragment.class),
    SHOPPING(ShoppingFragment.class),
    SHOPPING_ITEM(ShoppingItemFragment.class),
    TOINTERNET(ToInternetFragment.class);

    private final Class<? extends BaseFragment> fragmentClass;

    PageType(Class<? extends BaseFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public BaseFragment newFragment() {
        try {
            // Any construction failure, such as no accessible no-argument constructor, is rethrown
            // unchecked as IllegalStateException.
            return fragmentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
