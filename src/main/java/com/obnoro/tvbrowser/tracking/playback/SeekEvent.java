/*
 * Playback event with the seek's start and end positions.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         上报一次跳转事件
 * 
 */
public class SeekEvent extends PlaybackEvent {
    public SeekEvent(String url, String playUrl, String playId, int start, int end) {
        super(url, playUrl, playId);
        putLong("start_position", start);
        putLong("end_position", end);
    }

    @Override
    protected String getType() {
        return "seek";
    }
}
