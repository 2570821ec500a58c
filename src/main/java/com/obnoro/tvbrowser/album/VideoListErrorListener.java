package com.obnoro.tvbrowser.album;

import com.a.a.v;
import com.kyokux.lib.android.log.Logger;

class VideoListErrorListener implements com.a.a.q.a_2 {
    final SohuAlbumItem owner;

    VideoListErrorListener(SohuAlbumItem owner) {
        this.owner = owner;
    }

    @Override
    public void a(v volleyError) {
        Logger.debug("b_video", "fetch sohu video list error: " + volleyError.getMessage());
    }
}
