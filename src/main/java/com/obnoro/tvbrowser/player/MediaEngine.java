/*
 * Declares the playback calls a backend must supply and the callback set it reports through.
 * BasePlayer drives this interface, and MediaListener receives its events.
 */
package com.obnoro.tvbrowser.player;

import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/** sub-class must supply player handle api's */
interface MediaEngine {

	// -------------------------------------
	// Engine control
	// -------------------------------------
	void reset();
	void release();
	void prepareAsync();
	void seekTo(int msec);
	void pause();
	void start();
	void setDataSource(String path) throws IOException;
	void openUri(Uri uri, Map<String, String> headers) throws IOException;
	int getCurrentPosition();
	int getDuration();
	void setScreenOnWhilePlaying(boolean mode);
	void setDisplay(SurfaceHolder surfaceHolder);
	/**
	 * One listener per engine. A later call replaces the earlier listener.
	 */
	void setListener(EngineListener listener);
	int getVideoHeight();
	int getVideoWidth();
	// -------------------------------------


	// -------------------------------------
	// Engine listener
	// -------------------------------------
	interface EngineListener {
		/**
		 * The boolean is passed back to the backend as whether the error was handled.
		 */
		boolean onError(int what, int extra);
		void onPrepared();
		void onBufferingStart();
		void onBufferingUpdate(int percent);
		void onBufferingEnd();
		void onSeekComplete();
		void onCompletion();
		void onVideoSizeChanged(int width, int height);
	}
	// -------------------------------------

}
