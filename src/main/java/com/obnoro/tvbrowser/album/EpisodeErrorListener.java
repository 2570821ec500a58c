/*
 * Reports any failed page request of a WebEpisodeItem as an unsuccessful completion; unlike
 * EpisodeCallback, it registers no page with addLoadedPage.
 */
package com.obnoro.tvbrowser.album;

import com.android.volley.VolleyError;
import com.kyokux.lib.android.log.Logger;

class EpisodeErrorListener implements com.android.volley.Response.ErrorListener {
    final WebEpisodeItem owner;

    EpisodeErrorListener(WebEpisodeItem owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.debug("b_video", "fetch page ep error.");
        owner.notifyComplete(false);
    }
}
