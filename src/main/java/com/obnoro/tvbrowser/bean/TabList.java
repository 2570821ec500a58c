/*
 * Mutable holder for a list of Tab objects plus an int defaultTab, set and read through plain
 * accessors.
 */
package com.obnoro.tvbrowser.bean;

import java.util.List;

public class TabList {
    /**
     * Stored as given; nothing here checks it against tabList's size.
     */
    private int defaultTab;
    private List<Tab> tabList;

    public int getDefaultTab() {
        return defaultTab;
    }

    public List<Tab> getTabList() {
        return tabList;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public void setTabList(List<Tab> tabList) {
        this.tabList = tabList;
    }
}
