package com.obnoro.tvbrowser.tracking.playback;

import com.obnoro.tvbrowser.tracking.event.BaseEvent;

/**
 * 
 *         上报插件错误事件
 * 
 */
public class PluginErrorEvent extends BaseEvent {
    /**
     * editor is sent as hostVersion. All three values go out without URL encoding.
     */
    public PluginErrorEvent(String pluginId, String pluginVersion, String editor) { // 插件错误
        super();
        putRaw("identifier", pluginId);
        putRaw("pluginVersion", pluginVersion);
        putRaw("hostVersion", editor);
    }

    @Override
    protected String getType() {
        return "plugin_err";
    }

}
