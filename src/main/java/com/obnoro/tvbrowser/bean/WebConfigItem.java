package com.obnoro.tvbrowser.bean;

/**
 * Settings of the sites whose domain contains this domain; "default" is the fallback entry.
 */
public class WebConfigItem {

    private String domain;
    private String JS;
    private int mouse;

    public String getDomain() {
        return domain;
    }

    public String getJS() {
        return JS;
    }

    public int getMouse() {
        return mouse;
    }

}
