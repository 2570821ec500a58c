package com.obnoro.tvbrowser.content.iqiyi.bean;

/**
 * One stream of an album video: the definition number (1 to 5 are used) and its m3u8 URL.
 */
public class Version {
    private int version = 0;
    private String m3u8Url = null;

    public String getM3u8Url() {
        return this.m3u8Url;
    }

    public int getVersion() {
        return this.version;
    }
}
