package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.log.LogManager;

/**
 * Sends the time spent on the web page as an interface event named after the fragment's page.
 */
public class PageStatisticsCallback {
    final WebFragment fragment;

    PageStatisticsCallback(WebFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageEnd(long duration) {
        LogManager.sendDurationEvent(fragment.getPageName(), null, duration);
    }
}
