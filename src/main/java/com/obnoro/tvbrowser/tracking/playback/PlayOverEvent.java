package com.obnoro.tvbrowser.tracking.playback;

/**
 * 
 *         上报播放结束事件
 * 
 */
public class PlayOverEvent extends PlaybackEvent {
	

	public PlayOverEvent(String playId, String mediaUrl, int position,
                         String time) {
		super(playId, mediaUrl, time);
		// The position is widened to long and sent under the key state.
		putLong("state", position);
	}
	
	@Override
	protected String getType() {
		return "play_over";
	}

}
