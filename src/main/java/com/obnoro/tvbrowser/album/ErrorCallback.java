package com.obnoro.tvbrowser.album;

/**
 * Any request error is reported as onItemReady(null), which playback treats as "no URL".
 */
class ErrorCallback implements com.a.a.q.a_2 {

  final IqiyiVideoItem owner;

  ErrorCallback(IqiyiVideoItem owner) {
    this.owner = owner;
  }

  @Override
  public void a(com.a.a.v volleyError) {
    if (owner.getListener() != null) {
      owner.getListener().onItemReady(null);
    }
  }
}
