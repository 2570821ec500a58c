/*
 * Playback event for an episode switch, with the current and target episode numbers.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         切换剧集
 * 
 */
public class EpisodeEvent extends PlaybackEvent {
    public EpisodeEvent(String url, String playUrl, String playId, int cur, int ep) {
        super(url, playUrl, playId);
        putLong("cur_ep", cur);
        putLong("ep", ep);
    }

    @Override
    protected String getType() {
        return "ep";
    }
}
