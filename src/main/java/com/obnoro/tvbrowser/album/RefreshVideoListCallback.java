/*
 * Handles the response to SohuAlbumItem.fetchPage. A non-empty video list is merged into the
 * owner's episodes and the page is marked loaded; missing data or an empty list reports failure.
 */
package com.obnoro.tvbrowser.album;

import com.obnoro.tvbrowser.content.sohu.bean.AlbumVideo;
import com.obnoro.tvbrowser.content.sohu.bean.VideoList;
import com.obnoro.tvbrowser.content.sohu.bean.Wraps;

import java.util.List;

class RefreshVideoListCallback implements com.android.volley.Response.Listener<Wraps.VideoListWrap> {
    final SohuAlbumItem owner;

    RefreshVideoListCallback(SohuAlbumItem owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Wraps.VideoListWrap videoListWrap) {
        // A null wrapper and a wrapper without data fail the same way.
        if (videoListWrap == null || videoListWrap.getData() == null) {
            owner.notifyComplete(false);
        } else {
            VideoList videoList = videoListWrap.getData();
            List<AlbumVideo> videos = videoList.getVideos();
            if (videos == null || videos.size() < 1) {
                owner.notifyComplete(false);
            } else {
                // Pages below getFirstPage() go in front. The page is registered only after a
                // non-empty merge, so failed pages can be fetched again.
                owner.mergeVideos(videos, owner.currentPage < owner.getFirstPage());
                // The page number comes from owner.currentPage, set by fetchPage just before it
                // queues the request, not from the response body.
                owner.addLoadedPage(owner.currentPage);
                owner.notifyComplete(true);
            }
        }
    }
}
