/*
 * Turns the media player's buffering start and end info codes into listener calls. It reports all
 * other codes as not handled.
 */
package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {

	final MediaPlayerEngine engine;

	InfoListener(MediaPlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// A false return tells the media player the info was not consumed.
		if (engine.listener == null) return false;
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				engine.listener.onBufferingStart();
				return true;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				engine.listener.onBufferingEnd();
				return true;
		}

		return false;
	}

}
