package com.obnoro.tvbrowser.album;

import com.a.a.v;

class RefreshErrorListener implements com.a.a.q.a_2 {
    final SohuAlbumItem owner;

    RefreshErrorListener(SohuAlbumItem owner) {
        this.owner = owner;
    }

    @Override
    public void a(v volleyError) {
        owner.notifyComplete(false);
    }
}
