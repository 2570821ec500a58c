/*
 * Holds a list of Tab objects with the index of the tab to open first, plus event icon and image
 * strings, an action-bar flag and a time value.
 */
package com.obnoro.tvbrowser.bean;

import com.obnoro.tvbrowser.BrowserApplication;

import java.util.List;

public class MainContents {

    /**
     * Computed when the class is first loaded, so BrowserApplication.getContext() must already
     * return a context by then. It names content.json in the app cache directory.
     */
    public static final String CACHE_FILE_PATH = BrowserApplication.getContext().getCacheDir().getAbsolutePath() + "/content.json";

    private int defaultTab;

    private String eventIcon;
    private String eventImage;
    private int showActionBar = 0;
    private List<Tab> tabList;
    private long time;

    /**
     * Returns -1 when there are no tabs and falls back to 0 when the stored index is past the end.
     * With 3 tabs, a stored 5 gives 0 and a stored 1 gives 1. A negative stored index is returned
     * unchanged.
     */
    public int getDefaultTab() {
        if (tabList == null || tabList.size() == 0) {
            return -1;
        } else {
            return defaultTab >= tabList.size() ? 0 : defaultTab;
        }
    }

    public String getEventIcon() {
        return eventIcon;
    }

    public String getEventImage() {
        return eventImage;
    }

    public int getShowActionBar() {
        return showActionBar;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    public long getTime() {
        return time;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public void setEventIcon(String eventIcon) {
        this.eventIcon = eventIcon;
    }

    public void setEventImage(String eventImage) {
        this.eventImage = eventImage;
    }

    public void setShowActionBar(int showActionBar) {
        this.showActionBar = showActionBar;
    }

    public void setTabList(List<Tab> tabList) {
        this.tabList = tabList;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
