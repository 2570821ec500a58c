/*
 * Applies a seek-bar drag when the user lets go. It moves the player to the bar's progress,
 * resumes playback, and sets lastAction so that MediaPlayerListener hides the loading indicator
 * when the seek completes.
 */
package com.obnoro.tvbrowser;

import android.widget.SeekBar;

import com.kyokux.lib.android.log.Logger;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoActivity activity;

    SeekBarListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("VideoActivity", "OnSeekBarChangeListener");
        // A duration of 0 skips the seek, so drags before the player reports a duration change
        // nothing.
        if (this.activity.player.getDuration() != 0) {
            this.activity.lastAction = "seekTo";
            this.activity.controlPanel.setCurrentPosition(seekBar.getProgress());
            this.activity.loadingIndicator.showDelayed(1000L);
            this.activity.player.seekTo(seekBar.getProgress());
            this.activity.player.start();
            this.activity.updatePlayIcon();
            this.activity.seekTarget = seekBar.getProgress();
        }
    }
}
