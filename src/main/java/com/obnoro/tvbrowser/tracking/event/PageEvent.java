/*
 * Reports a page change, with the location URL-encoded.
 */
package com.obnoro.tvbrowser.tracking.event;

/**
 * 
 *         路由切换上报
 * 
 */
public class PageEvent extends UiEvent {
    public PageEvent(String location) {
        super();
        putEncoded("url", location);
    }

    @Override
    public String getType() {
        return "page";
    }
}
