/*
 * Playback outcome event. The error is added raw only when it is neither null nor empty.
 */
package com.obnoro.tvbrowser.tracking.playback;

import android.text.TextUtils;

/**
 * 
 *         记录播放起到播放终是否成功
 * 
 */
public class StartPlayEvent extends PlaybackEvent {
    public StartPlayEvent(String url, String playUrl, String playId, int result,
            String error) {
        super(url, playUrl, playId);
        // Without an error string the event carries only result, with no error key at all.
        putLong("result", result);
        if (!TextUtils.isEmpty(error)) {
            putRaw("error", error);
        }
    }

    @Override
    protected String getType() {
        return "start_play";
    }
}
