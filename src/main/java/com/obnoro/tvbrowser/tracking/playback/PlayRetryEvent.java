package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         记录发生播放错误时的尝试次数
 * 
 */
public class PlayRetryEvent extends PlaybackEvent {
	public PlayRetryEvent(String playId, String mediaId, String time, int plan) {
		super(playId, mediaId, time);
		// plan is widened to long and sent unchanged under the key plan.
		putLong("plan", plan);
	}
	
	@Override
	protected String getType() {
		return "play_retry";
	}
}
