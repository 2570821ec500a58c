package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         点击进入播放流程
 * 
 */
public class ExecuteEvent extends PlaybackEvent {
    public ExecuteEvent(String url, String playId) {
        // No play URL is passed, so play_url is sent as the text "null".
        super(url, null, playId);
    }

    @Override
    protected String getType() {
        return "execute";
    }
}
