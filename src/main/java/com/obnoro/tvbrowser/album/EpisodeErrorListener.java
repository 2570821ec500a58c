package com.obnoro.tvbrowser.album;

import com.a.a.v;
import com.kyokux.lib.android.log.Logger;

class EpisodeErrorListener implements com.a.a.q.a_2 {
    final WebEpisodeItem owner;

    EpisodeErrorListener(WebEpisodeItem owner) {
        this.owner = owner;
    }

    @Override
    public void a(v volleyError) {
        Logger.debug("b_video", "fetch page ep error.");
        owner.notifyComplete(false);
    }
}
