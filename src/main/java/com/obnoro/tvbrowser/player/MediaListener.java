/*
 * Bridges engine callbacks to a BasePlayer by updating its state, buffering and seeking fields,
 * then forwarding each event to the player's StateListener with the player as source.
 */
package com.obnoro.tvbrowser.player;

class MediaListener implements MediaEngine.EngineListener {

	final BasePlayer player;

	MediaListener(BasePlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(int what, int extra) {
		// Any engine error moves the player to ERROR before the listener decides whether it was
		// handled.
		player.changeState(Player.State.ERROR);
		return player.stateListener != null && player.stateListener.onError(player, what, extra);
	}

	@Override
	public void onPrepared() {
		// A prepared callback outside PREPARING is ignored, for example one arriving after reset
		// has returned the player to IDEL.
		if (player.state == Player.State.PREPARING) {
			player.changeState(Player.State.PREPARED);
			if (player.stateListener != null) {
				player.stateListener.onPrepared(player);
			}
		}
	}

	@Override
	public void onBufferingStart() {
		player.buffering = true;
		if (player.stateListener != null) {
			player.stateListener.onBufferingStart(player);
		}
	}

	@Override
	public void onBufferingUpdate(int percent) {
		if (player.stateListener != null) {
			player.stateListener.onBufferingUpdate(player, percent);
		}
	}

	@Override
	public void onBufferingEnd() {
		player.buffering = false;
		if (player.stateListener != null) {
			player.stateListener.onBufferingEnd(player);
		}
	}

	@Override
	public void onSeekComplete() {
		player.seeking = false;
		if (player.stateListener != null) {
			player.stateListener.onSeekComplete(player);
		}
	}

	@Override
	public void onCompletion() {
		player.changeState(Player.State.COMPLETED);
		if (player.stateListener != null) {
			player.stateListener.onCompleted(player);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		if (player.stateListener != null) {
			player.stateListener.onVideoSizeChanged(player, width, height);
		}
	}

}
