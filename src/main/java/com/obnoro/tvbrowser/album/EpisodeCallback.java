package com.obnoro.tvbrowser.album;

import com.obnoro.tvbrowser.bean.Episode;
import com.obnoro.tvbrowser.content.sohu.bean.Wraps;
import com.kyokux.lib.android.log.Logger;

class EpisodeCallback implements com.android.volley.Response.Listener<Wraps.EpisodeWrap> {
    final WebEpisodeItem owner;

    EpisodeCallback(WebEpisodeItem owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Wraps.EpisodeWrap episodeWrap) {
        if (episodeWrap == null) {
            owner.notifyComplete(false);
            Logger.debug("b_video", "fetch page ep object null.");
        } else {
            Episode epContent = episodeWrap.getData();
            if (epContent == null) {
                Logger.debug("b_video", "fetch page ep null.");
                owner.notifyComplete(false);
            } else {
                Logger.debug("b_video", "fetch page success.");
                // Pages below getFirstPage() go in front with stored entries winning. The page
                // is registered even when eps is empty, so it will not be fetched again.
                owner.appendEpisodes(epContent.getEps(), epContent.getPage() < owner.getFirstPage());
                owner.addLoadedPage(epContent.getPage());
                owner.notifyComplete(true);
            }
        }
    }
}
