package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         切换某种清晰度下的具体码率
 * 
 */
public class ResolutionEvent extends PlaybackEvent {
    public ResolutionEvent(String playId, String mediaId, String time, int cur, int res) {
        super(playId, mediaId, time);
        // cur is sent as cur_res and res as res, both widened to long.
        putLong("cur_res", cur);
        putLong("res", res);
    }

    @Override
    protected String getType() {
        return "resolution";
    }

}
