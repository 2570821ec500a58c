/*
 * Carries the VideoBase of VideoInfosWrap's data; base is null when absent.
 */
package com.obnoro.tvbrowser.content.iqiyi.bean;

public class VideoInfos {
    private VideoBase base = null;

    public VideoBase getBase() {
        return this.base;
    }
}
