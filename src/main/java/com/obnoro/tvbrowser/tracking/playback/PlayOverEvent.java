/*
 * Playback-ended event that adds an integer state to the common fields.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         上报播放结束事件
 * 
 */
public class PlayOverEvent extends PlaybackEvent {
	

	public PlayOverEvent(String url, String playUrl, int state,
                         String playId) {
		super(url, playUrl, playId);
		// The state is widened to long.
		putLong("state", state);
	}
	
	@Override
	protected String getType() {
		return "play_over";
	}

}
