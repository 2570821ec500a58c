/*
 * Wraps a MediaEngine in a small state machine that tracks the Player.State value and decides
 * which calls reach the engine. Each public control first checks the current state and returns
 * quietly if the call is not allowed there. After a call is allowed, the engine is called before
 * changeState, except in prepareAsync, where the order is reversed. The constructor installs a
 * MediaListener, which writes back into the state, buffering and seeking fields and forwards
 * engine events to the one StateListener. changeState is the only place that reports transitions
 * through onStateChanged.
 */
package com.obnoro.tvbrowser.player;

import android.net.Uri;
import android.view.SurfaceHolder;

import com.kyokux.lib.android.log.Logger;

import java.io.IOException;
import java.util.Map;

class BasePlayer implements Player {

	// -------------------------------------
	// Private members
	// -------------------------------------
	private boolean looping = false;
	private MediaEngine engine = null;
	// -------------------------------------


	// -------------------------------------
	// Values
	// -------------------------------------
	boolean buffering = false;
	boolean seeking = false;
	/**
	 * Every player starts in IDEL, so open or setDataSource is the only way out of this first
	 * state.
	 */
	Player.State state = Player.State.IDEL;
	Player.StateListener stateListener = null;
	// -------------------------------------

	BasePlayer(MediaEngine engine) {
		if (engine == null) {
			throw new NullPointerException("can initial with null player handler.");
		}

		this.engine = engine;
		// Without this listener, engine callbacks such as prepared, completion and errors would
		// never change this player's state.
		this.engine.setListener(new MediaListener(this));
	}

	/**
	 * The listener runs while this object's lock is held and receives both the old and new state.
	 * A call back into another synchronized method from there re-enters without deadlock.
	 */
	synchronized void changeState(Player.State nstate) {
		Player.State pstate = state;
		Logger.log("BasePlayer", "change state from: " + pstate + " to: " + nstate);
		state = nstate;

		if (stateListener != null) {
			stateListener.onStateChanged(this, pstate, state);
		}
	}

	@Override
	public void reset() {
		// A reset from IDEL or RELEASED does nothing, so repeated resets never reach the engine.
		if (state == Player.State.IDEL || state == Player.State.RELEASED) return;
		engine.reset();

		changeState(Player.State.IDEL);
	}

	@Override
	public void seekTo(int msec) {
		// A seek in any state other than PLAYING or PAUSED is dropped. A negative target is
		// clamped to 0.
		if (state != Player.State.PLAYING && state != Player.State.PAUSED) return;

		if (msec < 0) msec = 0;

		// A target at or past the end completes at once instead of seeking, e.g. 120000 with
		// duration 120000, and the engine stops playing. A duration of 0 or -1 skips this check.
		if (getDuration() > 0 && msec >= getDuration()) {
			engine.pause();
			changeState(Player.State.COMPLETED);

			if (stateListener != null) {
				stateListener.onCompleted(this);
			}
		} else {
			// This flag stays true until MediaListener.onSeekComplete clears it.
			seeking = true;
			engine.seekTo(msec);
		}
	}

	@Override
	public void open(Uri uri, Map<String, String> headers) {
		if (state == Player.State.IDEL) {
			try {
				engine.openUri(uri, headers);
				// Reached only when openUri returned without throwing. On IOException the state
				// stays IDEL and the listener gets what 1002 with extra -1.
				changeState(Player.State.INITIALIZED);
			} catch (IOException e) {
				e.printStackTrace();
				if (stateListener != null) {
					stateListener.onError(this, 1002, -1);
				}
			}
		}
	}

	@Override
	public void setDisplay(SurfaceHolder display) {
		if (display == null) {
			throw new NullPointerException("can not set null SurfaceHolder.");
		}

		engine.setDisplay(display);
	}

	@Override
	public void setStateListener(Player.StateListener listener) {
		this.stateListener = listener;
	}

	@Override
	public void setDataSource(String path) {
		if (state == Player.State.IDEL) {
			try {
				engine.setDataSource(path);
				changeState(Player.State.INITIALIZED);
			} catch (IOException e) {
				e.printStackTrace();
				if (stateListener != null) {
					stateListener.onError(this, 1002, -1);
				}
			}
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean mode) {
		engine.setScreenOnWhilePlaying(mode);
	}

	@Override
	public int getDuration() {
		return engine.getDuration();
	}

	@Override
	public void setLooping(boolean mode) {
		looping = mode;
	}

	@Override
	public boolean isPlaying() {
		return state == Player.State.PLAYING;
	}

	@Override
	public boolean isPaused() {
		return state == Player.State.PAUSED;
	}

	@Override
	public boolean isPreparing() {
		return state == Player.State.PREPARING;
	}

	@Override
	public boolean isPrepared() {
		return state == Player.State.PREPARED;
	}

	@Override
	public boolean isCompleted() {
		return state == Player.State.COMPLETED;
	}

	@Override
	public boolean isReleased() {
		return state == Player.State.RELEASED;
	}

	@Override
	public boolean isIdle() {
		return state == Player.State.IDEL;
	}

	@Override
	public boolean isSeeking() {
		return seeking;
	}

	@Override
	public void pause() {
		if (state != Player.State.PLAYING) return;
		engine.pause();

		changeState(Player.State.PAUSED);
	}

	@Override
	public void start() {
		// Only PREPARED, PAUSED and COMPLETED can start playback. From COMPLETED this restarts
		// wherever the engine now stands.
		if (state == Player.State.PREPARED ||
				state == Player.State.PAUSED ||
				state == Player.State.COMPLETED) {
			engine.start();
			changeState(Player.State.PLAYING);
		}
	}

	@Override
	public int getCurrentPosition() {
		return engine.getCurrentPosition();
	}

	@Override
	public int getVideoHeight() {
		return engine.getVideoHeight();
	}

	@Override
	public int getVideoWidth() {
		return engine.getVideoWidth();
	}

	@Override
	public void prepareAsync() {
		if (state == Player.State.INITIALIZED || state == Player.State.STOPPED) {
			// The state must become PREPARING before the engine starts, because
			// MediaListener.onPrepared ignores the callback in any other state.
			changeState(Player.State.PREPARING);
			engine.prepareAsync();
		}
	}

	@Override
	public void release() {
		// After release, the other state checks block every control except reset, which also
		// returns early.
		if (state == Player.State.RELEASED) return;
		engine.release();
		changeState(Player.State.RELEASED);
	}

}
