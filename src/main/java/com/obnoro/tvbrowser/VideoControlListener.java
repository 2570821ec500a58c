/*
 * Lets PlayerManager drive VideoActivity: finishing, restarting, showing hint text or a tip
 * dialog, and waiting for the next episode. Its queries read the activity's fields directly.
 * isPlaying and isActive both report false whenever the activity is not resumed.
 */
package com.obnoro.tvbrowser;

import android.app.Dialog;
import android.view.View;

import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.log.Logger;

/**
 * Implements the player callbacks by driving the activity directly.
 */
class VideoControlListener implements PlayerManager.PlayerControl {
    final VideoActivity activity;

    VideoControlListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void finishPlayback() {
        Logger.debug("VideoActivity", "call finish activity");
        this.activity.stopPlayer();
        this.activity.finish();
    }

    @Override
    public void showMessage(int stringId) {
        this.activity.loadingIndicator.setHintText(stringId);
        this.activity.loadingIndicator.show();
    }

    @Override
    public void restartPlayback() {
        this.activity.stopPlayer();
        this.activity.startPlay();
    }

    @Override
    public void setScaleMode(int mode) {
        this.activity.setScaleMode(mode);
    }

    @Override
    public void showTip() {
        if (this.activity.resumed) {
            Dialog dialog = new Dialog(this.activity, R.style.videoTip);
            View view = new View(this.activity);
            // An OutOfMemoryError while loading the tip drawable is caught, so the dialog still
            // shows, with an empty view.
            try {
                view.setBackgroundResource(R.drawable.bg_video_tip);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            dialog.setContentView(view);
            dialog.setOnKeyListener(this.activity.tipKeyListener);
            dialog.show();
        }
    }

    @Override
    public void prepareNext() {
        this.activity.stopPlayer();
        this.activity.loadingIndicator.setHintText(R.string.txt_episode_loading);
        this.activity.loadingIndicator.show();
        // onPrepared removes message 2, so it is only delivered if no player becomes prepared
        // within 60000 ms.
        this.activity.playerHandler.sendEmptyMessageDelayed(2, 60000L);
    }

    @Override
    public boolean isPlaying() {
        // Returns true only while the activity is resumed and the player is playing, paused or
        // prepared. A paused activity reports false even with a live player.
        if (this.activity.resumed && (this.activity.player.isPlaying() || this.activity.player.isPaused() || this.activity.player.isPrepared())) {
            return true;
        }
        return false;
    }

    @Override
    public int getPosition() {
        // Can be -1, the value onPrepared stores after starting playback.
        return this.activity.currentPosition;
    }

    @Override
    public int getDuration() {
        // preparedDuration holds the duration that onPrepared stores.
        return this.activity.preparedDuration;
    }

    @Override
    public boolean isActive() {
        return this.activity.resumed;
    }

    @Override
    public void markRetrying() {
        // onPrepared clears this flag after seeking back following a definition switch.
        this.activity.retrying = true;
    }
}
