package com.obnoro.tvbrowser.bean;

import java.util.List;

/**
 * Per-site web settings. Installed only when ret_code is 200; hash is sent back on the next fetch.
 */
public class WebConfig {

    private int ret_code;
    private String hash;
    private String ua;
    private int showWebViewTitle;
    private List<WebConfigItem> sites;

    public String getHash() {
        return hash;
    }

    public int getRetCode() {
        return ret_code;
    }

    public int getShowWebViewTitle() {
        return showWebViewTitle;
    }

    public List<WebConfigItem> getSites() {
        return sites;
    }

    public String getUa() {
        return ua;
    }

}
