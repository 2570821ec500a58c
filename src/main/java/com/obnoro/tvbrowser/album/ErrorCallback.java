/*
 * On a failed Volley request, reports a null item to the owning IqiyiVideoItem's listener, if one
 * is still set.
 */
package com.obnoro.tvbrowser.album;

class ErrorCallback implements com.android.volley.Response.ErrorListener {

  final IqiyiVideoItem owner;

  ErrorCallback(IqiyiVideoItem owner) {
    this.owner = owner;
  }

  @Override
  public void onErrorResponse(com.android.volley.VolleyError volleyError) {
    if (owner.getListener() != null) {
      owner.getListener().onItemReady(null);
    }
  }
}
