package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         点击进入播放流程
 * 
 */
public class ExecuteEvent extends PlaybackEvent {
    public ExecuteEvent(String playId, String time) {
        // No media id is passed, so play_url is sent as the text "null".
        super(playId, null, time);
    }

    @Override
    protected String getType() {
        return "execute";
    }
}
