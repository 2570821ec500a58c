/*
 * Forwards the media player's prepared callback to the engine listener, where MediaListener
 * accepts it only in PREPARING.
 */
package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

	final MediaPlayerEngine engine;

	PreparedListener(MediaPlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (engine.listener != null) {
			engine.listener.onPrepared();
		}
	}

}
