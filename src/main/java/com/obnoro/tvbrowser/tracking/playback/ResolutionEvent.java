/*
 * Playback event with the current and target resolution values.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         切换某种清晰度下的具体码率
 * 
 */
public class ResolutionEvent extends PlaybackEvent {
    public ResolutionEvent(String url, String playUrl, String playId, int cur, int res) {
        super(url, playUrl, playId);
        putLong("cur_res", cur);
        putLong("res", res);
    }

    @Override
    protected String getType() {
        return "resolution";
    }

}
