/*
 * Puts the playback id, page url and play url raw, not encoded. A null argument is rendered as
 * "null".
 */
package com.obnoro.tvbrowser.tracking.playback;

import com.obnoro.tvbrowser.tracking.event.BaseEvent;

public abstract class PlaybackEvent extends BaseEvent {

    public PlaybackEvent(String url, String playUrl, String playId) {
        super();

        putRaw("id", playId);
        putRaw("url", url);
        putRaw("play_url", playUrl);
    }

}
