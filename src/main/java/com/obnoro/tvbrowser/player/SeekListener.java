/*
 * Forwards seek completion to the engine listener, which clears the player's seeking flag.
 */
package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;

class SeekListener implements MediaPlayer.OnSeekCompleteListener {
	final MediaPlayerEngine engine;

	SeekListener(MediaPlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (engine.listener != null) {
			engine.listener.onSeekComplete();
		}
	}
}
