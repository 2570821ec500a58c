/*
 * Playback event with only the shared id, url and play_url fields.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         上报首帧出图事件
 * 
 */
public class FirstFrameEvent extends PlaybackEvent {
    public FirstFrameEvent(String url, String playUrl, String playId) {
        super(url, playUrl, playId);

    }

    @Override
    protected String getType() {
        return "first_frame";
    }

}
