package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         切换剧集
 * 
 */
public class EpisodeEvent extends PlaybackEvent {
    public EpisodeEvent(String playId, String mediaId, String time, int cur, int ep) {
        super(playId, mediaId, time);
        // cur is sent as cur_ep and ep as ep, both widened to long.
        putLong("cur_ep", cur);
        putLong("ep", ep);
    }

    @Override
    protected String getType() {
        return "ep";
    }
}
