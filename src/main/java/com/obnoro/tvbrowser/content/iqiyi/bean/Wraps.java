package com.obnoro.tvbrowser.content.iqiyi.bean;

import java.util.List;

/**
 * The "data" envelopes of the album info and album video list answers.
 */
public class Wraps {

    public static class VideoInfosWrap {
        private VideoInfos data = null;

        public VideoInfos getData() {
            return this.data;
        }
    }

    public static class IQiYiVideoListWrap {
        private List<IQiYiVideo> data = null;

        public List<IQiYiVideo> getData() {
            return this.data;
        }
    }
}
