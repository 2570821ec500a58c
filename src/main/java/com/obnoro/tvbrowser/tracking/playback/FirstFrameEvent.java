package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         上报首帧出图事件
 * 
 */
public class FirstFrameEvent extends PlaybackEvent {
    public FirstFrameEvent(String playId, String mediaUrl, String time) {
        // Adds no pairs beyond the shared playback fields.
        super(playId, mediaUrl, time);

    }

    @Override
    protected String getType() {
        return "first_frame";
    }

}
