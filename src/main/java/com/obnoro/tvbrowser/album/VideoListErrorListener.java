/*
 * Logs a failed fetchEpisodes request with the Volley error message; the owning SohuAlbumItem is
 * not notified and its episodes stay as they were.
 */
package com.obnoro.tvbrowser.album;

import com.android.volley.VolleyError;
import com.kyokux.lib.android.log.Logger;

class VideoListErrorListener implements com.android.volley.Response.ErrorListener {
    final SohuAlbumItem owner;

    VideoListErrorListener(SohuAlbumItem owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.debug("b_video", "fetch sohu video list error: " + volleyError.getMessage());
    }
}
