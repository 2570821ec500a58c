/*
 * Forwards video size changes, in pixels, from the media player to the engine listener.
 */
package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	final MediaPlayerEngine engine;

	VideoSizeListener(MediaPlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (engine.listener != null) {
			engine.listener.onVideoSizeChanged(width, height);
		}
	}

}
