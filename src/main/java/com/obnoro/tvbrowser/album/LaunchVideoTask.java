/*
 * Opens VideoActivity for one item, passing its current URL, title, URL hash, play id, player
 * header and the definition-switch flag as intent extras. PlayerManager.startPlayback posts it
 * through UIRunner.
 */
package com.obnoro.tvbrowser.album;

import android.content.Intent;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.VideoActivity;

class LaunchVideoTask implements Runnable {
  final PlayerManager manager;
  final VideoItem item;
  final boolean switchDefinition;

  LaunchVideoTask(PlayerManager manager, VideoItem item, boolean switchDefinition) {
    this.manager = manager;
    this.item = item;
    this.switchDefinition = switchDefinition;
  }

  @Override
  public void run() {
    Intent intent = new Intent(BrowserApplication.getInstance(), VideoActivity.class);
    intent.putExtra("extra_url", item.getCurrentUrl());
    intent.putExtra("extra_title", item.getTitle());
    intent.putExtra("extra_is_switch_definition", switchDefinition);
    intent.putExtra("extra_source_url", item.getUrlHash());
    intent.putExtra("extra_play_id", item.getPlayId());
    intent.putExtra("extra_player_header", item.getPlayerHeader());
    // Needed because the activity is started from the application context, not from an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    BrowserApplication.getInstance().startActivity(intent);
  }
}
