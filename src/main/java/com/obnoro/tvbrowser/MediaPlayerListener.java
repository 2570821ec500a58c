/*
 * Turns player callbacks into VideoActivity state. Buffering and seek callbacks show or hide the
 * loading indicator, size changes resize the frame view, and completion and errors go to
 * PlayerManager as states 1 and 2. onPrepared does the main work: it starts playback and stores
 * the duration. It then resumes either at the position kept from a definition switch or through a
 * SeekRestoreThread, and shows the control panel. lastAction is shared with SeekBarListener, so
 * only the matching end callback hides the indicator.
 */
package com.obnoro.tvbrowser;

import android.graphics.Point;

import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.player.Player;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.android.prefs.Preferences;

import java.lang.ref.WeakReference;

class MediaPlayerListener extends Player.PlayerAdapter {
    final VideoActivity activity;

    MediaPlayerListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(Player mp) {
        Logger.debug("VideoActivity", "play completion.");
        PlayerManager.INSTANCE.onPlaybackState(1);
    }

    @Override
    public boolean onError(Player mp, int what, int extra) {
        Logger.debug("VideoActivity", "on error what: " + what + " extra: " + extra);
        PlayerManager.INSTANCE.onPlaybackState(2);
        return true;
    }

    @Override
    public void onBufferingUpdate(Player mp, int percent) {
        // The duration is divided by 100 before multiplying, in integer arithmetic. A 12345 ms
        // duration at 50 percent gives 123 * 50 = 6150.
        this.activity.controlPanel.setBufferPosition(mp.getDuration() / 100 * percent);
    }

    @Override
    public void onSeekComplete(Player mp) {
        // The indicator is hidden only if the last action was a seek-bar seek. If a buffer start
        // came in between, the indicator stays up until onBufferingEnd.
        if (this.activity.lastAction == "seekTo") {
            Logger.debug("VideoActivity", "SeekComplete");
            this.activity.loadingIndicator.hide();
        }
    }

    @Override
    public void onVideoSizeChanged(Player mp, int w, int h) {
        Logger.debug("VideoActivity", "onVideoSizeChanged w: " + w + " h: " + h);
        this.activity.frameView.setVideoSize(Preferences.getInstance().getInt("key_video_size_type", 1), new Point(w, h));
    }

    @Override
    public void onBufferingStart(Player mp) {
        Logger.debug("VideoActivity", "BufferStart");
        this.activity.lastAction = "bufferStart";
        this.activity.loadingIndicator.showDelayed(1000L);
    }

    @Override
    public void onBufferingEnd(Player mp) {
        // If a seek-bar seek started after buffering began, hiding the indicator is left to
        // onSeekComplete.
        if (this.activity.lastAction == "bufferStart") {
            Logger.debug("VideoActivity", "BufferEnd");
            this.activity.loadingIndicator.hide();
        }
    }

    @Override
    public void onPrepared(Player mp) {
        Logger.debug("VideoActivity", "onPrepared: " + mp.getVideoWidth() + " h: " + mp.getVideoHeight());
        // Cancels message 2, which prepareNext schedules 60000 ms after it starts waiting for the
        // next episode, because a player is now prepared.
        this.activity.playerHandler.removeMessages(2);
        // When the activity is not resumed, the prepared player is stopped instead of started.
        if (!this.activity.resumed) {
            this.activity.stopPlayer();
            return;
        }
        this.activity.frameView.setVideoSize(Preferences.getInstance().getInt("key_video_size_type", 1), new Point(mp.getVideoWidth(), mp.getVideoHeight()));
        Logger.debug("VideoActivity", "Prepared");
        this.activity.loadingIndicator.hide();
        mp.start();
        // The duration is also stored in preparedDuration, which getDuration returns.
        int duration = mp.getDuration();
        this.activity.preparedDuration = duration;
        // After a definition switch, continue from the position played so far
        if (this.activity.getIntent().getBooleanExtra("extra_is_switch_definition", false)) {
            // The seek event logs 0 as the start and the position kept from before the switch as
            // the target.
            LogManager.sendSeekEvent(this.activity.getIntent().getStringExtra("extra_source_url"), this.activity.playUrl, this.activity.getIntent().getStringExtra("extra_play_id"), 0, this.activity.currentPosition);
            this.activity.player.seekTo(this.activity.currentPosition);
            this.activity.seekTarget = this.activity.currentPosition;
            // Clears the flag that VideoControlListener.markRetrying sets.
            this.activity.retrying = false;
            this.activity.playerHandler.sendEmptyMessage(3);
        } else {
            // Without a definition switch, any saved-position restore is left to
            // SeekRestoreThread, which starts the history saves once it has read the saved position.
            this.activity.new SeekRestoreThread(new WeakReference<>(this.activity)).start();
        }
        this.activity.updatePlayIcon();
        // Reset only after the switch branch above has used currentPosition as its seek target.
        this.activity.currentPosition = -1;
        this.activity.playerHandler.sendEmptyMessage(0);
        this.activity.controlPanel.setDuration(duration);
        this.activity.controlPanel.show();
        PlayerManager.INSTANCE.onPlaybackStarted();
    }
}
