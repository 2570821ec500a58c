/*
 * Any key on the tip dialog dismisses it, opens the activity's menu dialog and stores false under
 * "key_video_tip". Returning false leaves the key unconsumed.
 */
package com.obnoro.tvbrowser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.kyokux.lib.android.prefs.Preferences;

class VideoTipKeyListener
  implements DialogInterface.OnKeyListener
{
  final VideoActivity activity;

  VideoTipKeyListener(VideoActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    dialog.dismiss();
    this.activity.showMenuDialog();
    Preferences.getInstance().putBoolean("key_video_tip", false);
    return false;
  }
}
