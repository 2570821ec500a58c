/*
 * Passes media player errors to the engine listener and returns false, meaning not handled, when
 * none is set.
 */
package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {

	final MediaPlayerEngine engine;

	ErrorListener(MediaPlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return engine.listener != null && engine.listener.onError(what, extra);
	}

}
