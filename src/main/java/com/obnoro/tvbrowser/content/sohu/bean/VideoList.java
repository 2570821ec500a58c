package com.obnoro.tvbrowser.content.sohu.bean;

import java.util.List;

/**
 * One page of an album's videos; count is the album's total.
 */
public class VideoList {
    private int count = 0;
    private int page = 0;
    private List<AlbumVideo> videos = null;

    public int getCount() {
        return this.count;
    }

    public int getPage() {
        return this.page;
    }

    public List<AlbumVideo> getVideos() {
        return this.videos;
    }
}
