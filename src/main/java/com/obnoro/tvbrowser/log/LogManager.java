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
 * Primary goes to the video-play log URL for playback events. Secondary goes to the browser log
 * URL for app, page, menu and interface events.
 */
public final class LogManager {

    public static void sendAppStart() {
        sendToSecondary(new ActiveEvent());
    }

    private static void sendToPrimary(AbstractEvent event) {
        // No separator is inserted, so the base URL or toQueryString must supply it.
        String url = UrlFactory.getVideoPlayLogUrl() + event.toQueryString();

        LogManager.sendLog(url);
    }

    public static void sendPageView(String url) {
        sendToSecondary(new PageEvent(url));
    }

    public static void sendEvent(String key, String errorCode) {
        // A time of 0 is sent when no duration is measured.
        sendDurationEvent(key, errorCode, 0);
    }

    public static void sendDurationEvent(String key, String errorCode, long time) {
        InterfaceEvent event = new InterfaceEvent(key);
        // A null or empty errorCode records success. Any other value records failure and is sent
        // as the error.
        if (TextUtils.isEmpty(errorCode)) {
            event.setResult(true);
        } else {
            event.setResult(false);
            event.setError(errorCode);
        }
        event.setTime(time);

        sendToSecondary(event);
    }

    private static void sendToSecondary(AbstractEvent event) {
        String url = UrlFactory.getBrowserLogUrl() + event.toQueryString();

        sendLog(url);
    }

    private static void sendLog(String url) {
        Logger.log("LogManager", "send log: " + url);
        // Fire-and-forget: the response body is ignored and no error listener is given, so a
        // failed send goes unreported.
        StringRequest request = new StringRequest(url,
                new LogCallback(), null);
        // Volley caches GET responses by default. Turning caching off makes every identical log
        // URL reach the server.
        request.setShouldCache(false);
        RequestQueueHolder.INSTANCE.getTertiaryQueue().add(request);
    }

    public static void sendFlagEvent(String key, boolean flag) {
        sendToSecondary(new SceneEvent(key, flag));
    }

    /**
     * The wrappers below only choose the event class, and method names do not match event types.
     * For example, sendMetricEvent sends a SeekEvent, so search by event class.
     */
    public static void sendTagged(String cid, String action, String tag) {
        sendToPrimary(new PlayEvent(cid, action, tag));
    }

    public static void sendMetricRangeEvent(
            String vid, String percent, String multi, int position, int duration) {
        sendToPrimary(new ResolutionEvent(
                vid, percent, multi, position, duration));
    }

    public static void sendMetricEvent(
            String vid, String percent, String multi, int position, int duration) {
        sendToPrimary(new SeekEvent(
                vid, percent, multi, position, duration));
    }

    public static void sendRangeEvent(
            String vid, String percent, String multi, int position, int duration) {
        sendToPrimary(new DefinitionEvent(
                vid, percent, multi, position, duration));
    }

    public static void sendIndexedRangeEvent(
            String vid, String percent, String multi, int position, int duration) {
        sendToPrimary(new EpisodeEvent(
                vid, percent, multi, position, duration));
    }

    /**
     * Always recorded as a success with zero duration.
     */
    public static void sendSimple(String key) {
        sendDurationEvent(key, null, 0);
    }

    public static void sendPair(String cid, String action) {
        sendToPrimary(new ExecuteEvent(cid, action));
    }

    public static void sendClick(String name) {
        sendToSecondary(new MenuClickEvent(name));
    }

    public static void sendCountEvent(
            String vid, String percent, String multi, int position) {
        sendToPrimary(new PlayRetryEvent(
                vid, percent, multi, position));
    }

    public static void sendKeyValueEvent(
            String vid, String percent, String multi) {
        sendToPrimary(new FirstFrameEvent(
                vid, percent, multi));
    }

    /**
     * Parameter order differs from its neighbours: position comes before multi.
     */
    public static void sendIndexedEvent(
            String vid, String percent, int position, String multi) {
        sendToPrimary(new PlayOverEvent(
                vid, percent, position, multi));
    }

    public static void sendLabeledCountEvent(
            String vid, String percent, String multi, int position, String event) {
        sendToPrimary(new StartPlayEvent(
                vid, percent, multi, position, event));
    }

    public static void sendLabeledEvent(
            String vid, String percent, String multi) {
        sendToPrimary(new PluginErrorEvent(
                vid, percent, multi));
    }

    public static void sendFullEvent(
            String vid, String percent, String multi, String episode, long metric, int position) {
        sendToPrimary(new StartPauseEvent(
                vid, percent, multi, episode, metric, position));
    }
}
