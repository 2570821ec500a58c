package com.obnoro.tvbrowser.tracking.playback;

public class PlayEvent extends PlaybackEvent {
    public PlayEvent(String playId, String mediaUrl, String time) {
        // Adds no pairs beyond the shared playback fields.
        super(playId, mediaUrl, time);

    }

    @Override
    protected String getType() {
        return "play";
    }

}
