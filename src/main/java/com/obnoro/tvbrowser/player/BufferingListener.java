/*
 * Forwards the media player's buffering percentage to the engine's current listener, and drops it
 * when no listener is set.
 */
package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final MediaPlayerEngine engine;

	BufferingListener(MediaPlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (engine.listener != null) {
			engine.listener.onBufferingUpdate(percent);
		}
	}

}
