/*
 * One Sohu album video, an element of VideoList's videos: vid, aid, site, name, order and PC URL.
 * The numbers default to zero and the strings to null, and there are no setters.
 */
package com.obnoro.tvbrowser.content.sohu.bean;

public class AlbumVideo {
    private long vid = 0;
    private long aid = 0;
    private int site = 0;
    private String video_name = null;
    private int video_order = 0;
    private String url_PC = null;

    public long getAid() {
        return this.aid;
    }

    public int getSite() {
        return this.site;
    }

    public String getUrl_PC() {
        return this.url_PC;
    }

    public long getVid() {
        return this.vid;
    }

    public String getVideo_name() {
        return this.video_name;
    }

    public int getVideo_order() {
        return this.video_order;
    }
}
