/*
 * Defines the public player contract: controls, state queries, an event listener, and the
 * lifecycle states. PlayerAdapter lets a caller override only the events it needs.
 */
package com.obnoro.tvbrowser.player;

import android.net.Uri;
import android.view.SurfaceHolder;

import java.util.Map;

public interface Player {

	// -------------------------------------
	// Player control
	// -------------------------------------
	void reset();
	void release();
	void setDataSource(String path);
	void prepareAsync();
	void seekTo(int msec);
	void pause();
	void start();
	int getCurrentPosition();
	int getDuration();
	int getVideoHeight();
	int getVideoWidth();
	void setLooping(boolean looping);
	void setScreenOnWhilePlaying(boolean mode);
	void setDisplay(SurfaceHolder surfaceHolder);
	/**
	 * The headers are passed to the engine together with the URI when it opens the data source.
	 */
	void open(Uri uri, Map<String, String> headers);
	/**
	 * Only one listener is kept. Passing null stops all event delivery.
	 */
	void setStateListener(StateListener stateListener);
	// -------------------------------------
	
	
	// -------------------------------------
	// Player status
	// -------------------------------------
	boolean isReleased();
	boolean isSeeking();
	boolean isPlaying();
	boolean isPaused();
	boolean isPreparing();
	boolean isPrepared();
	boolean isCompleted();
	boolean isIdle();
	// -------------------------------------
	
	
	// -------------------------------------
	// Player events
	// -------------------------------------
	interface StateListener {
		/**
		 * Return true to mark the error as handled. The value travels back through MediaListener
		 * and ErrorListener to the media player.
		 */
		boolean onError(Player player, int what, int extra);
		void onPrepared(Player player);
		void onBufferingStart(Player player);
		void onBufferingUpdate(Player player, int percent);
		void onBufferingEnd(Player player);
		void onSeekComplete(Player player);
		void onCompleted(Player player);
		void onStateChanged(Player player, Player.State oldState, Player.State newState);
		void onVideoSizeChanged(Player player, int width, int height);
	}

	/**
	 * Every method does nothing, and onError returns false, so errors are reported as not handled
	 * unless overridden.
	 */
	class PlayerAdapter implements StateListener {

		@Override
		public boolean onError(Player player, int what, int extra) {
			return false;
		}

		@Override
		public void onPrepared(Player player) {

		}

		@Override
		public void onBufferingStart(Player player) {

		}

		@Override
		public void onBufferingUpdate(Player player, int percent) {

		}

		@Override
		public void onBufferingEnd(Player player) {

		}

		@Override
		public void onSeekComplete(Player player) {

		}

		@Override
		public void onCompleted(Player player) {

		}

		@Override
		public void onStateChanged(Player player, State oldState, State newState) {

		}

		@Override
		public void onVideoSizeChanged(Player player, int width, int height) {

		}

	}
	// -------------------------------------

	enum State {
		IDEL,
		INITIALIZED,
		PREPARING,
		PREPARED,
		PLAYING,
		PAUSED,
		STOPPED,
		COMPLETED,
		ERROR,
		RELEASED
	}

}
