/*
 * On a successful page load, calls cancel() on the item; a failed load does nothing.
 */
package com.obnoro.tvbrowser.album;

class ReloadCallback implements VideoItem.PageCallback {
  final VideoItem item;

  ReloadCallback(VideoItem item) {
    this.item = item;
  }

  @Override
  public void onResult(boolean success) {
    if (success) {
      this.item.cancel();
    }
  }
}
