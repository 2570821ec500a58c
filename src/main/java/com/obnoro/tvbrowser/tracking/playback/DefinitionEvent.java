/*
 * Playback event that records both the current and the requested definition values.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         切换清晰度
 * 
 */
public class DefinitionEvent extends PlaybackEvent {
    public DefinitionEvent(String url, String playUrl, String playId, int cur, int def) {
        super(url, playUrl, playId);
        putLong("cur_definition", cur);
        putLong("definition", def);
    }

    @Override
    protected String getType() {
        return "definition";
    }


}
