/*
 * Turns a failed fetchPage request into notifyComplete(false) on the owning SohuAlbumItem, without
 * registering the requested page.
 */
package com.obnoro.tvbrowser.album;

import com.android.volley.VolleyError;

class RefreshErrorListener implements com.android.volley.Response.ErrorListener {
    final SohuAlbumItem owner;

    RefreshErrorListener(SohuAlbumItem owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        owner.notifyComplete(false);
    }
}
