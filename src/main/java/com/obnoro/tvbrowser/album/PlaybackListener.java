/*
 * Routes item events to PlayerManager: a ready item is launched as a fresh start, a retried one as
 * a definition switch.
 */
package com.obnoro.tvbrowser.album;

class PlaybackListener implements VideoItem.ItemListener {
  final PlayerManager manager;

  PlaybackListener(PlayerManager manager) {
    this.manager = manager;
  }

  @Override
  public void onItemReady(VideoItem item) {
      manager.playNow(item);
  }

  @Override
  public void onItemRetry(VideoItem item) {
    manager.startPlayback(item, true);
  }
}
