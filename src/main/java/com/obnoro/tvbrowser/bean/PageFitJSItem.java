package com.obnoro.tvbrowser.bean;

/**
 * The page-fit script for one URL; content is null when absent.
 */
public class PageFitJSItem {
    private String content;

    public String getContent() {
        return content;
    }
}
