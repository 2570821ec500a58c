package com.obnoro.tvbrowser.content.sohu.bean;

import com.obnoro.tvbrowser.bean.Episode;

/**
 * The "data" envelopes of the episode page and album video list answers.
 */
public class Wraps {

    public static class EpisodeWrap {
        private Episode data = null;

        public Episode getData() {
            return this.data;
        }
    }

    public static class VideoListWrap {
        private VideoList data = null;

        public VideoList getData() {
            return this.data;
        }
    }
}
