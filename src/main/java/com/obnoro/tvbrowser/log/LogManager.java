/*
 * Turns each public send call into a tracking event object, serialises it with toQueryString and
 * appends that to one of two base URLs from UrlFactory. Every path ends in sendLog, which writes
 * the URL to the local log and queues a request on the shared tertiary Volley queue, so the caller
 * never waits and gets no result. Interface events share one builder, sendDurationEvent, which
 * sets success or failure from the error code. The play methods only pass their arguments into the
 * matching event constructor.
 */
package com.obnoro.tvbrowser.log;

import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.obnoro.tvbrowser.tracking.event.AbstractEvent;
import com.obnoro.tvbrowser.tracking.event.ActiveEvent;
import com.obnoro.tvbrowser.tracking.event.InterfaceEvent;
import com.obnoro.tvbrowser.tracking.event.MenuClickEvent;
import com.obnoro.tvbrowser.tracking.event.PageEvent;
import com.obnoro.tvbrowser.tracking.event.SceneEvent;
import com.obnoro.tvbrowser.tracking.playback.DefinitionEvent;
import com.obnoro.tvbrowser.tracking.playback.EpisodeEvent;
import com.obnoro.tvbrowser.tracking.playback.ExecuteEvent;
import com.obnoro.tvbrowser.tracking.playback.FirstFrameEvent;
import com.obnoro.tvbrowser.tracking.playback.PlayEvent;
import com.obnoro.tvbrowser.tracking.playback.PlayOverEvent;
import com.obnoro.tvbrowser.tracking.playback.PlayRetryEvent;
import com.obnoro.tvbrowser.tracking.playback.PluginErrorEvent;
import com.obnoro.tvbrowser.tracking.playback.ResolutionEvent;
import com.obnoro.tvbrowser.tracking.playback.SeekEvent;
import com.obnoro.tvbrowser.tracking.playback.StartPauseEvent;
import com.obnoro.tvbrowser.tracking.playback.StartPlayEvent;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.kyokux.lib.android.log.Logger;

/**
 * Sends tracking events as uncached GET requests, built as base URL plus the event's query string.
 * sendPlayLog goes to the video-play log URL for playback events. sendBrowserLog goes to the
 * browser log URL for app, page, menu and interface events.
 */
public final class LogManager {

    /**
     * Records app start as an ActiveEvent on the browser log URL.
     */
    public static void sendAppStart() {
        sendBrowserLog(new ActiveEvent());
    }

    /**
     * The query string is appended as is to the video-play base URL, so any separator between them
     * has to come from one of those two strings.
     */
    private static void sendPlayLog(AbstractEvent event) {
        String url = UrlFactory.getVideoPlayLogUrl() + event.toQueryString();

        LogManager.sendLog(url);
    }

    public static void sendPageView(String url) {
        sendBrowserLog(new PageEvent(url));
    }

    /**
     * Shorthand for a zero-duration interface event; a null or empty errorCode is reported as
     * success.
     */
    public static void sendEvent(String key, String errorCode) {
        sendDurationEvent(key, errorCode, 0);
    }

    /**
     * TextUtils.isEmpty treats both null and "" as no error, so the result is true and no error is
     * set. Any other code sets result false and attaches the code. For example,
     * sendDurationEvent("load", "E1", 1200) sends result false, error E1 and time 1200.
     */
    public static void sendDurationEvent(String key, String errorCode, long time) {
        InterfaceEvent event = new InterfaceEvent(key);
        if (TextUtils.isEmpty(errorCode)) {
            event.setResult(true);
        } else {
            event.setResult(false);
            event.setError(errorCode);
        }
        event.setTime(time);

        sendBrowserLog(event);
    }

    private static void sendBrowserLog(AbstractEvent event) {
        String url = UrlFactory.getBrowserLogUrl() + event.toQueryString();

        sendLog(url);
    }

    /**
     * Both log URLs end here: the full URL goes to the local log, then a StringRequest is queued,
     * which is a GET for this constructor, with LogCallback receiving the body. Caching is turned
     * off so repeated identical log URLs each reach the server instead of being answered from
     * Volley's cache.
     */
    private static void sendLog(String url) {
        Logger.log("LogManager", "send log: " + url);
        StringRequest request = new StringRequest(url,
                new LogCallback(), null);
        request.setShouldCache(false);
        RequestQueueHolder.INSTANCE.getTertiaryQueue().add(request);
    }

    public static void sendSceneEvent(String scene, boolean enter) {
        sendBrowserLog(new SceneEvent(scene, enter));
    }

    /**
     * The play methods below share the (url, playUrl, playId, ...) order and pass their arguments
     * to the event constructor unchanged.
     */
    public static void sendPlayEvent(String url, String playUrl, String playId) {
        sendPlayLog(new PlayEvent(url, playUrl, playId));
    }

    public static void sendResolutionEvent(
            String url, String playUrl, String playId, int cur, int res) {
        sendPlayLog(new ResolutionEvent(
                url, playUrl, playId, cur, res));
    }

    public static void sendSeekEvent(
            String url, String playUrl, String playId, int start, int end) {
        sendPlayLog(new SeekEvent(
                url, playUrl, playId, start, end));
    }

    public static void sendDefinitionEvent(
            String url, String playUrl, String playId, int cur, int def) {
        sendPlayLog(new DefinitionEvent(
                url, playUrl, playId, cur, def));
    }

    public static void sendEpisodeEvent(
            String url, String playUrl, String playId, int cur, int ep) {
        sendPlayLog(new EpisodeEvent(
                url, playUrl, playId, cur, ep));
    }

    /**
     * Same as sendEvent with a null error code, so it is always reported as a success with time 0.
     */
    public static void sendSimple(String key) {
        sendDurationEvent(key, null, 0);
    }

    public static void sendExecuteEvent(String url, String playId) {
        sendPlayLog(new ExecuteEvent(url, playId));
    }

    public static void sendClick(String name) {
        sendBrowserLog(new MenuClickEvent(name));
    }

    public static void sendPlayRetryEvent(
            String url, String playUrl, String playId, int plan) {
        sendPlayLog(new PlayRetryEvent(
                url, playUrl, playId, plan));
    }

    public static void sendFirstFrameEvent(
            String url, String playUrl, String playId) {
        sendPlayLog(new FirstFrameEvent(
                url, playUrl, playId));
    }

    /**
     * Parameter order differs from its neighbours: state comes before playId.
     */
    public static void sendPlayOverEvent(
            String url, String playUrl, int state, String playId) {
        sendPlayLog(new PlayOverEvent(
                url, playUrl, state, playId));
    }

    public static void sendStartPlayEvent(
            String url, String playUrl, String playId, int result, String error) {
        sendPlayLog(new StartPlayEvent(
                url, playUrl, playId, result, error));
    }

    /**
     * Unlike the other play events, this one carries no page or play URL, only plugin and host
     * version strings.
     */
    public static void sendPluginErrorEvent(
            String pluginId, String pluginVersion, String hostVersion) {
        sendPlayLog(new PluginErrorEvent(
                pluginId, pluginVersion, hostVersion));
    }

    /**
     * state is a String here, while sendPlayOverEvent takes an int state.
     */
    public static void sendStartPauseEvent(
            String url, String playUrl, String playId, String state, long duration, int position) {
        sendPlayLog(new StartPauseEvent(
                url, playUrl, playId, state, duration, position));
    }
}
