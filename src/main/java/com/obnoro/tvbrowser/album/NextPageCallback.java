/*
 * After a next page loads successfully, asks PlayerManager to play the following episode; a
 * failure is ignored.
 */
package com.obnoro.tvbrowser.album;

class NextPageCallback implements VideoItem.PageCallback {
  final VideoItem item;

  NextPageCallback(VideoItem item) {
    this.item = item;
  }

  @Override
  public void onResult(boolean success) {
    if (success) {
      PlayerManager.INSTANCE.playNext();
    }
  }
}
