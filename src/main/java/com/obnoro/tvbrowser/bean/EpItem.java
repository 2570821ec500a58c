/*
 * An entry of Episode's eps list with a URL, ep and title, and no setters.
 */
package com.obnoro.tvbrowser.bean;

public class EpItem {

    private String url;
    private int ep;
    private String title;

    public int getEp() {
        return ep;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

}
