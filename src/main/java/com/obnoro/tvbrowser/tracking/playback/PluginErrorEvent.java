/*
 * Plugin error report with the plugin identifier and the plugin and host version strings. It is
 * not a PlaybackEvent, so it has no id or url fields.
 */
package com.obnoro.tvbrowser.tracking.playback;

import com.obnoro.tvbrowser.tracking.event.BaseEvent;

/**
 * 
 *         上报插件错误事件
 * 
 */
public class PluginErrorEvent extends BaseEvent {
    /**
     * All three values go out without URL encoding.
     */
    public PluginErrorEvent(String pluginId, String pluginVersion, String hostVersion) { // 插件错误
        super();
        putRaw("identifier", pluginId);
        putRaw("pluginVersion", pluginVersion);
        putRaw("hostVersion", hostVersion);
    }

    @Override
    protected String getType() {
        return "plugin_err";
    }

}
