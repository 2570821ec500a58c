/*
 * Element of IQiYiVideoListWrap's data list. The ids and the order default to zero and the strings
 * to null when the answer omits them. No setters exist, so only reflection fills the fields.
 */
package com.obnoro.tvbrowser.content.iqiyi.bean;

/**
 * An episode of an album video list.
 */
public class IQiYiVideo {
    private long vrsAlbumId = 0;
    private long vrsTvId = 0;
    private String title = null;
    private int videoOrder = 0;
    private String playUrl = null;

    public String getPlayUrl() {
        return this.playUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public int getVideoOrder() {
        return this.videoOrder;
    }

    public long getVrsAlbumId() {
        return this.vrsAlbumId;
    }

    public long getVrsTvId() {
        return this.vrsTvId;
    }
}
