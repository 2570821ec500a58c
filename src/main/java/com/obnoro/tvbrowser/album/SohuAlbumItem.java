/*
 * Represents one album video whose play info is resolved through a plugin and whose episode list
 * is loaded page by page over HTTP. fetch builds a JSON request from aid, vid and site and passes
 * it through FetchInfoPrepareCallback and FetchInfoResultCallback. fetchEpisodes loads the first
 * list by vid into SohuVideoListCallback, and fetchPage loads later pages by aid into
 * RefreshVideoListCallback. Both list paths end in mergeVideos, which keys child items by video
 * order.
 */
package com.obnoro.tvbrowser.album;

import com.android.volley.Request;
import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.content.sohu.SohuVideoUrls;
import com.obnoro.tvbrowser.content.sohu.bean.AlbumVideo;
import com.obnoro.tvbrowser.content.sohu.bean.Wraps;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.tvpluginframework.PluginManager;
import com.google.gson.annotations.SerializedName;
import com.kyokux.lib.android.log.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SohuAlbumItem extends VideoItem {

    private long vid = 0;
    private long aid = 0;
    private int site = 1;

    /**
     * Page of the latest fetchPage request, set before queuing because RefreshVideoListCallback
     * reads it to know which page to register; -1 until then.
     */
    int currentPage = -1;

    private final com.android.volley.Response.Listener<Wraps.VideoListWrap> listCallback = new SohuVideoListCallback(this);

    private final com.android.volley.Response.ErrorListener listErrorListener = new VideoListErrorListener(this);

    private final com.android.volley.Response.ErrorListener refreshErrorListener = new RefreshErrorListener(this);

    private final com.android.volley.Response.Listener<Wraps.VideoListWrap> refreshCallback = new RefreshVideoListCallback(this);

    public SohuAlbumItem(long vid, long aid, int site) {
        super();
        this.vid = vid;
        this.aid = aid;
        this.site = site;
    }

    void mergeVideos(final List<AlbumVideo> videos, boolean appendBefore) {
        Map<Integer, VideoItem> temp = new LinkedHashMap<>();
        for (AlbumVideo album : videos) {
            // Each child inherits this album's playId, definition and total count, and gets a
            // fixed page size of 30.
            VideoItem item = new SohuAlbumItem(album.getVid(), album.getAid(), album.getSite());
            item.setPlayId(getPlayId());
            item.setTitle(album.getVideo_name());
            item.setEpisode(album.getVideo_order());
            item.setDefinition(getDefinition());
            item.setUrl(album.getUrl_PC());
            item.setTotalCount(getTotalCount());
            item.setPageSize(30);
            // Keyed by video order, so a repeated order within one response keeps its first
            // position but holds the later item.
            temp.put(album.getVideo_order(), item);
        }
        Map<Integer, VideoItem> existingEpisodes = getEpisodes();
        // With nothing stored yet, the new map replaces the episodes outright, whatever
        // appendBefore says.
        if (existingEpisodes == null || existingEpisodes.isEmpty()) {
            setEpisodes(temp);
        } else {
            // the new videos go first in order; already stored entries win on the same episode
            if (appendBefore) {
                // Example: new {0, 1} and stored {1, 2} give keys 0, 1, 2 with the stored item at
                // 1, since putAll on a LinkedHashMap replaces values without moving keys.
                temp.putAll(existingEpisodes);
                setEpisodes(temp);
            } else {
                // Otherwise the stored map is updated in place: new items replace stored ones of
                // the same order, and unseen orders are added at its end.
                existingEpisodes.putAll(temp);
                setEpisodes(existingEpisodes);
            }
        }
    }

    /**
     * A null item tells the listener that fetching failed; without a listener nothing happens.
     */
    final void notifyFailure() {
        ItemListener listener = getListener();
        if (listener != null) {
            listener.onItemReady(null);
        }
    }

    @Override
    public boolean isDuplicate(VideoItem item) {
        return false;
    }

    @Override
    public void fetch() {
        String jsonSource = "{\"sohuAid\":\"" + aid + "\",\"sohuVid\":\"" + vid + "\",\"sohuSite\":\"" + site + "\"}";
        // A new manager is made per call and passed on so the result callback can clear its cache
        // and read its version.
        PluginManager manager = new PluginManager(BrowserApplication.getContext(), "sh", String.valueOf(14), false);
        manager.preparedAsync(new FetchInfoPrepareCallback(this, jsonSource, manager));
    }

    @Override
    public void fetchPage(int nextPage) {
        if (hasPage(nextPage)) {
            // An already loaded page completes at once without a request.
            notifyComplete(true);
        } else {
            currentPage = nextPage;
            GsonRequest<Wraps.VideoListWrap> request = new GsonRequest<>(Request.Method.GET, SohuVideoUrls.buildVideoListPageUrl(aid, nextPage), Wraps.VideoListWrap.class, refreshCallback, refreshErrorListener);
            RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
        }
    }

    @Override
    public void fetchEpisodes() {
        // Loads only when no episodes are stored; otherwise it returns without any callback.
        if (getEpisodes() == null || getEpisodes().isEmpty()) {
            GsonRequest<Wraps.VideoListWrap> request = new GsonRequest<>(Request.Method.GET, SohuVideoUrls.buildVideoListVidUrl(aid, vid), Wraps.VideoListWrap.class, listCallback, listErrorListener);
            RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
            Logger.debug("b_video", "fetch sohu album: " + SohuVideoUrls.buildVideoListVidUrl(aid, vid));
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public ActionItem toActionItem() {
        ActionItem item = super.toActionItem();
        item.setSohuAid(aid);
        item.setSohuSite(site);
        item.setSohuVid(vid);
        item.setAction(6);
        item.setId(getPlayId());
        return item;
    }

    /**
     * Gson target for the plugin result. Gson builds it through the private no-argument
     * constructor, so ep stays -1 when the JSON has no ep.
     */
    static class SohuPlayInfo {

        @SerializedName("ep")
        int ep = -1;

        @SerializedName("definitions")
        Map<Integer, String> definitions;

        private SohuPlayInfo() {

        }
    }
}
