/*
 * Turns the plugin's parse result into play info for the owning SohuAlbumItem. An empty result
 * clears the plugin cache and sends a plugin error event before failing. Otherwise Gson reads the
 * text into SohuPlayInfo, and its episode and definitions are stored on the owner before the
 * listener receives the ready item.
 */
package com.obnoro.tvbrowser.album;

import android.text.TextUtils;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.tvpluginframework.PluginBootStrap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kyokux.lib.android.log.Logger;

class FetchInfoResultCallback implements PluginBootStrap.Callback {
    final FetchInfoPrepareCallback parent;

    FetchInfoResultCallback(FetchInfoPrepareCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String result) {
        Logger.info("fetchVideoInfo", "onResult:    " + result);
        // The listener is read once, up front; on success a null listener means the stored info is
        // simply not announced.
        VideoItem.ItemListener listener = parent.owner.getListener();
        if (TextUtils.isEmpty(result)) {
            Logger.debug("b_video", "fetch sohu video info empty");
            parent.manager.removeCache("sh");
            LogManager.sendPluginErrorEvent("sh", parent.manager.getCurrentVersion(), "1.1.3");
            parent.owner.notifyFailure();
        } else {
            SohuAlbumItem.SohuPlayInfo info = null;
            try {
                info = new Gson().fromJson(result,
                        SohuAlbumItem.SohuPlayInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // A result that is no play info fails like a missing one.
            if (info == null) {
                parent.owner.notifyFailure();
            } else {
                parent.owner.setEpisode(info.ep);
                parent.owner.setDefinitions(info.definitions);
                // Runs after setDefinitions so the current definition is restored against the new
                // map.
                parent.owner.restoreDefinition(parent.owner.getDefinition());
                if (listener != null) {
                    listener.onItemReady(parent.owner);
                }
            }
        }
    }
}
