package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	final MediaPlayerEngine engine;

	CompletionListener(MediaPlayerEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// completion more than five minutes before the end is reported as an error
		if (mp.getDuration() > 0 && mp.getCurrentPosition() > 0 && mp.getDuration() - mp.getCurrentPosition() > 300 * 1000) {
			if (engine.listener != null) {
				engine.listener.onError(1003, -1);
			}
			return;
		}

		if (engine.listener != null) {
			engine.listener.onCompletion();
		}
	}

}
