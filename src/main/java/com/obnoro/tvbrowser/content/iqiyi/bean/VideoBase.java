/*
 * Holds a video's Version streams; versions is null when absent.
 */
package com.obnoro.tvbrowser.content.iqiyi.bean;

import java.util.List;

public class VideoBase {
    private List<Version> versions = null;

    public List<Version> getVersions() {
        return this.versions;
    }
}
