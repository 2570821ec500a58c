/*
 * Playback event that records the plan number used when retrying after an error.
 */
package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         记录发生播放错误时的尝试次数
 * 
 */
public class PlayRetryEvent extends PlaybackEvent {
	public PlayRetryEvent(String url, String playUrl, String playId, int plan) {
		super(url, playUrl, playId);
		putLong("plan", plan);
	}
	
	@Override
	protected String getType() {
		return "play_retry";
	}
}
