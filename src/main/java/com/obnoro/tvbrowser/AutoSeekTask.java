/*
 * Runnable that SeekRestoreThread builds with a saved position. When run, it moves the activity's
 * player there, logs the jump, shows a toast and posts a delayed handler message.
 */
package com.obnoro.tvbrowser;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;

class AutoSeekTask implements Runnable {
    final VideoActivity.SeekRestoreThread seekThread;
    final VideoActivity activity;
    final int seekPosition;

    AutoSeekTask(VideoActivity.SeekRestoreThread seekThread, int seekPosition, VideoActivity activity) {
        this.seekThread = seekThread;
        this.seekPosition = seekPosition;
        this.activity = activity;
    }

    @Override
    public void run() {
        // A position of zero or less means there is nothing to restore, so the task does nothing.
        if (this.seekPosition > 0) {
            // replayPending is set before the seek. currentPosition still holds the old position
            // here, so the seek event logs a move from currentPosition to seekPosition.
            this.activity.replayPending = true;
            LogManager.sendSeekEvent(this.activity.getIntent().getStringExtra("extra_source_url"), this.activity.playUrl, this.activity.getIntent().getStringExtra("extra_play_id"), this.activity.currentPosition, this.seekPosition);
            this.activity.player.seekTo(this.seekPosition);
            this.activity.seekTarget = this.seekPosition;
            CommonUtils.showTextToast(R.string.toast_tip_auto_seek);
            this.activity.playerHandler.sendEmptyMessageDelayed(1, 5000L);
        }
    }
}
