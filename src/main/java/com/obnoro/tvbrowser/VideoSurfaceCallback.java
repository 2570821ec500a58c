/*
 * Reacts to surface events from the video frame view. Type 1 attaches the holder to the activity's
 * player, marks the surface ready and starts playback. Type 0 clears the ready flag, and type 2 is
 * only logged. If attaching fails, state 6 is reported, yet startPlay still runs.
 */
package com.obnoro.tvbrowser;

import android.view.SurfaceHolder;

import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.component.VideoFrameView;
import com.kyokux.lib.android.log.Logger;

class VideoSurfaceCallback
  implements VideoFrameView.SurfaceStateListener
{
  final VideoActivity activity;

  VideoSurfaceCallback(VideoActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onSurfaceEvent(int type, SurfaceHolder holder)
  {
    switch (type)
    {
    case 1:
      Logger.log("VideoActivity", "surfaceCreated");
      try
      {
        this.activity.player.setDisplay(holder);
        this.activity.surfaceReady = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        PlayerManager.INSTANCE.onPlaybackState(6);
      }
      this.activity.startPlay();
      break;
    case 0:
      Logger.log("VideoActivity", "surfaceDestroyed");
      this.activity.surfaceReady = false;
      break;
    case 2:
      Logger.log("VideoActivity", "surfaceChanged");
    }
  }
}
