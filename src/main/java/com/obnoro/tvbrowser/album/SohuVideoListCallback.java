/*
 * Handles the first episode list requested by SohuAlbumItem.fetchEpisodes. It stores the total
 * count and a page size of 30, registers the page the response reports, and merges any videos with
 * stored entries winning.
 */
package com.obnoro.tvbrowser.album;

import com.obnoro.tvbrowser.content.sohu.bean.AlbumVideo;
import com.obnoro.tvbrowser.content.sohu.bean.VideoList;
import com.obnoro.tvbrowser.content.sohu.bean.Wraps;
import com.kyokux.lib.android.log.Logger;

import java.util.List;

class SohuVideoListCallback implements com.android.volley.Response.Listener<Wraps.VideoListWrap> {
    final SohuAlbumItem owner;

    SohuVideoListCallback(SohuAlbumItem owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Wraps.VideoListWrap videoListWrap) {
        // No completion or listener call is made on any path; failures are only logged.
        if (videoListWrap != null && videoListWrap.getData() != null) {
            final VideoList videoList = videoListWrap.getData();
            owner.setTotalCount(videoList.getCount());
            owner.setPageSize(30);
            // The page is registered before the video check, so even an empty list marks it
            // loaded.
            owner.addLoadedPage(videoList.getPage());
            List<AlbumVideo> videos = videoList.getVideos();
            if (videos != null && videos.size() >= 1) {
                owner.mergeVideos(videos, true);
            } else {
                Logger.debug("b_video", "fetch ep list videos empty");
            }
        } else {
            Logger.debug("b_video", "fetch ep list empty");
        }
    }
}
