/*
 * Playback event for pausing or resuming. It stores the action raw along with duration and
 * position.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         进出暂停
 * 
 */
public class StartPauseEvent extends PlaybackEvent {
    public StartPauseEvent(String url, String playUrl, String playId, String state, long duration, int position) {
        super(url, playUrl, playId);
        putRaw("action", state);
        putLong("duration", duration);
        putLong("position", position);
    }

    @Override
    protected String getType() {
        return "start_pause";
    }
}
