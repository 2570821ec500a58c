/*
 * Adapts android.media.MediaPlayer to MediaEngine. The constructor registers one adapter per
 * MediaPlayer callback, and each adapter reads the listener field when its event fires. Duration
 * and position queries return -1 instead of throwing in invalid states, and seeks are pulled back
 * from the end of the media.
 */
package com.obnoro.tvbrowser.player;

import android.media.MediaPlayer;
import android.net.Uri;

import com.obnoro.tvbrowser.BrowserApplication;

import java.io.IOException;
import java.util.Map;

final class MediaPlayerEngine extends MediaPlayer implements MediaEngine {

	/**
	 * Read directly by the callback adapters, so a listener set at any time applies to later
	 * events.
	 */
	MediaEngine.EngineListener listener = null;

	public MediaPlayerEngine() {
		super();

		setOnVideoSizeChangedListener(new VideoSizeListener(this));
		setOnCompletionListener(new CompletionListener(this));
		setOnErrorListener(new ErrorListener(this));
		setOnBufferingUpdateListener(new BufferingListener(this));
		setOnInfoListener(new InfoListener(this));
		setOnSeekCompleteListener(new SeekListener(this));
		setOnPreparedListener(new PreparedListener(this));
	}

	@Override
	public void openUri(Uri uri, Map<String, String> headers) throws IOException {
		// Uses the application context from BrowserApplication, so the application instance must
		// exist before a URI is opened.
		super.setDataSource(BrowserApplication.getInstance().getApplicationContext(),
				uri, headers);
	}

	@Override
	public void setListener(MediaEngine.EngineListener listener) {
		this.listener = listener;
	}

	/**
	 * PlayerManager reads these two values to decide whether type 0 players may be pooled. With
	 * false, no second player is added to the pool.
	 */
	public boolean isPoolable() {
		return false;
	}

	public int getMaxPoolSize() {
		return 1;
	}

	@Override
	public int getCurrentPosition() {
		try {
			return super.getCurrentPosition();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// A position of -1 means the player was in a state where the query is illegal.
		return -1;
	}

	@Override
	public int getDuration() {
		try {
			return super.getDuration();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public void seekTo(final int msec) {
        // never seek closer than 11 seconds to the end
        int afterSeekMSec = msec;
        // With duration 100000, a seek to 95000 becomes 89000. A duration below 11000, including
        // -1, gives the start.
        if (msec >= getDuration() - 11000) {
            afterSeekMSec = Math.max(0, getDuration() - 11000);
        }
		super.seekTo(afterSeekMSec);
	}

}
