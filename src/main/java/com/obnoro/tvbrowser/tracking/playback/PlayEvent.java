/*
 * Plain playback event with the common fields and type "play".
 */
package com.obnoro.tvbrowser.tracking.playback;

public class PlayEvent extends PlaybackEvent {
    public PlayEvent(String url, String playUrl, String playId) {
        super(url, playUrl, playId);

    }

    @Override
    protected String getType() {
        return "play";
    }

}
