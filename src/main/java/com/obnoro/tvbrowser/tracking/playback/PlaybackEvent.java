package com.obnoro.tvbrowser.tracking.playback;

import com.obnoro.tvbrowser.tracking.event.BaseEvent;

public abstract class PlaybackEvent extends BaseEvent {

    public PlaybackEvent(String playId, String mediaId, String time) {
        super();

        // Keys differ from the parameter names: time goes out as id, playId as url, mediaId as
        // play_url.
        putRaw("id", time);
        putRaw("url", playId);
        putRaw("play_url", mediaId);
    }

}
