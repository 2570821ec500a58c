/*
 * Represents an episode played through a web page, with its sibling episodes loaded page by page
 * from a JSON API. fetchPage requests apiPath plus the page number; EpisodeCallback or
 * EpisodeErrorListener handles the answer, merging through appendEpisodes and reporting
 * completion. playUrl loads an episode URL into the web fragment, switching to it when needed.
 * fetch uses it when no definitions are known, and cancel uses it on older platforms to preload
 * the next episode.
 */
package com.obnoro.tvbrowser.album;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.bean.EpItem;
import com.obnoro.tvbrowser.content.sohu.bean.Wraps;
import com.obnoro.tvbrowser.fragment.BaseFragment;
import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvbrowser.webview.WebFragment;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.kyokux.lib.android.log.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebEpisodeItem extends VideoItem {

    /**
     * Set from outside by setPreloaded; isDuplicate reads it on the incoming item, not on this
     * one.
     */
    private boolean preloaded = false;

    /**
     * Prefix to which the page number is appended as text, so a prefix ending in "page=" and page
     * 3 give "page=3"; null or empty makes fetchPage fail.
     */
    private String apiPath = null;

    private final com.android.volley.Response.Listener<Wraps.EpisodeWrap> episodeCallback = new EpisodeCallback(this);

    private final com.android.volley.Response.ErrorListener errorListener = new EpisodeErrorListener(this);

    public WebEpisodeItem() {

    }

    boolean isPreloaded() {
        return preloaded;
    }

    /**
     * existingWins picks which side keeps its item when both hold the same episode number; a null
     * or empty list changes nothing.
     */
    void appendEpisodes(final List<EpItem> epItems, boolean existingWins) {
        if (epItems == null || epItems.isEmpty()) {
            return;
        }
        Map<Integer, VideoItem> temp = new LinkedHashMap<>();
        VideoItem item;
        for (EpItem created : epItems) {
            item = new WebEpisodeItem();
            item.setPlayId(getPlayId());
            item.setUrl(created.getUrl());
            item.setEpisode(created.getEp());
            item.setTitle(created.getTitle());
            item.setSkipPage(isSkipPage());
            temp.put(created.getEp(), item);
        }
        Map<Integer, VideoItem> existingEpisodes = getEpisodes();
        if (existingEpisodes == null || existingEpisodes.isEmpty()) {
            setEpisodes(temp);
        } else {
            if (existingWins) {
                // Example: new {3, 4} and stored {4, 5} give order 3, 4, 5, with the stored item
                // at 4.
                temp.putAll(existingEpisodes);
                setEpisodes(temp);
            } else {
                // Otherwise the stored map is changed in place: new items replace stored ones, and
                // new numbers go to its end.
                existingEpisodes.putAll(temp);
                setEpisodes(existingEpisodes);
            }
        }
    }

    private void playUrl(final String url, boolean preload) {
        // An empty URL from UrlFactory ends the call without loading anything.
        String loadUrl = UrlFactory.buildFixedUrl(url, isSkipPage(), preload);
        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }
        // Both a null holder and a holder whose get() returns null leave activity null, so the URL
        // is only logged.
        MainActivity activity = MainActivity.getInstance() == null
                ? null : MainActivity.getInstance().get();
        if (activity != null) {
            BaseFragment fragment = activity.getCurrentFragment();
            // A shown WebFragment loads the URL in place; any other fragment is replaced by a web
            // page that receives it as extra_url.
            if (fragment instanceof WebFragment) {
                // On API above 18 with the activity paused, preload URLs are dropped. Other URLs
                // finish the player before loading.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                        && !activity.isResumed()) {
                    if (loadUrl.contains("__qiguo_tv_preload=true")) {
                        Logger.debug("UrlPlayItem", "load url skip preload.");
                        return;
                    }
                    Logger.debug("UrlPlayItem", "load url finish play activity.");
                    PlayerManager.INSTANCE.finishPlayback();
                }
                ((WebFragment) fragment).loadForegroundUrl(loadUrl);
            } else {
                // The same paused-activity rule applies before switching fragments, so a dropped
                // preload never changes the page.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2
                        && !activity.isResumed()) {
                    if (loadUrl.contains("__qiguo_tv_preload=true")) {
                        Logger.debug("UrlPlayItem", "load url skip preload.");
                        return;
                    }
                    Logger.debug("UrlPlayItem", "load url finish play activity.");
                    PlayerManager.INSTANCE.finishPlayback();
                }
                Logger.debug("UrlPlayItem", "load url switch web fragment.");
                Bundle extra = new Bundle();
                extra.putString("extra_url", loadUrl);
                activity.switchFragment(PageType.WEB, extra);
            }
        } else {
            Logger.debug("UrlPlayItem", "load url fail, activity null.");
        }
    }

    @Override
    public void fetch() {
        // Without definitions the URL is played directly and the listener is not called; with
        // them, the item restores its definition and reports itself ready.
        if (getDefinitions() == null || getDefinitions().isEmpty()) {
            Logger.debug("b_video", "get url definitions null, play next url: " + getUrl());
            playUrl(getUrl(), false);
        } else {
            restoreDefinition(getDefinition());
            ItemListener listener = getListener();
            if (listener != null) {
                listener.onItemReady(this);
            }
        }
    }

    @Override
    public void fetchPage(int page) {
        // A loaded page completes true at once and a missing apiPath completes false; a request is
        // queued only in the remaining case.
        if (hasPage(page)) {
            Logger.debug("b_video", "page already fetched.");
            notifyComplete(true);
        } else if (TextUtils.isEmpty(apiPath)) {
            Logger.debug("b_video", "album api path null.");
            notifyComplete(false);
        } else {
            Logger.debug("b_video", "fetch page url: " + apiPath + page);
            GsonRequest<Wraps.EpisodeWrap> request = new GsonRequest<>(Request.Method.GET, apiPath + page, Wraps.EpisodeWrap.class, episodeCallback, errorListener);
            RequestQueueHolder.INSTANCE.getSecondaryQueue().add(request);
        }
    }

    @Override
    public void fetchEpisodes() {
    }

    public void addEpisodes(List<EpItem> epItems) {
        // Stored entries win here, so adding the same list twice keeps the first items.
        appendEpisodes(epItems, true);
    }

    @Override
    public void cancel() {
        // Runs only on API 18 and below. The next episode is the current one plus one; it is
        // preloaded if stored, and otherwise fetchNextPage is called with 2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            VideoItem nextEpisode = getEpisodeItem(getEpisode() + 1);
            if (nextEpisode != null) {
                Logger.debug("b_video", "preload next web url: " + nextEpisode.getUrl() + " ep: " + nextEpisode.getEpisode());
                playUrl(nextEpisode.getUrl(), true);
            } else {
                fetchNextPage(2);
            }
        }
    }

    @Override
    public boolean isDuplicate(VideoItem item) {
        if (!(item instanceof WebEpisodeItem)) {
            return false;
        }
        WebEpisodeItem webItem = (WebEpisodeItem) item;
        Logger.debug("b_video", "new url play is preload: " + webItem.isPreloaded());
        // Only preloaded web items count. Any such item is a duplicate, and when a stored episode
        // has its number, that episode takes over its fields.
        if (!webItem.isPreloaded()) {
            return false;
        }
        VideoItem normal = getEpisodeItem(webItem.getEpisode());
        if (normal == null) {
            return true;
        } else {
            normal.setDefinition(webItem.getDefinition());
            normal.setEpisode(webItem.getEpisode());
            normal.setUrl(webItem.getUrl());
            normal.setTitle(webItem.getTitle());
            normal.setEpisodes(webItem.getEpisodes());
            normal.setDefinitions(webItem.getDefinitions());
            // Runs after setDefinitions so the copied definition is restored against the copied
            // map.
            normal.restoreDefinition(normal.getDefinition());
            normal.setPlayId(item.getPlayId());
            Logger.debug("b_video", "preload success: " + normal.getEpisode());
            return true;
        }
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    @Override
    public ActionItem toActionItem() {
        ActionItem item = super.toActionItem();
        item.setAction(1);
        // The web URL comes from the base URL of the item built by the superclass.
        item.setWebUrl(item.getBaseUrl());
        item.setId(getPlayId());
        return item;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }
}
