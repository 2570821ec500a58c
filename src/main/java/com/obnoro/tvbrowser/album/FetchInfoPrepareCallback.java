/*
 * Handles the second step of SohuAlbumItem.fetch. Once the plugin manager has prepared its plugin,
 * the JSON built by fetch is handed to the plugin for parsing, and FetchInfoResultCallback takes
 * over, reading this object's owner and manager fields. A preparation error or an empty JSON
 * string ends in notifyFailure, which gives the listener null.
 */
package com.obnoro.tvbrowser.album;

import android.text.TextUtils;

import com.obnoro.tvbrowser.tvpluginframework.PluginBootStrap;
import com.obnoro.tvbrowser.tvpluginframework.PluginManager;
import com.kyokux.lib.android.log.Logger;

class FetchInfoPrepareCallback implements PluginManager.PrepareCallback {
    final SohuAlbumItem owner;
    final String json;
    final PluginManager manager;

    FetchInfoPrepareCallback(SohuAlbumItem owner, String json, PluginManager manager) {
        this.owner = owner;
        this.json = json;
        this.manager = manager;
    }

    @Override
    public void onError() {
        Logger.info("fetchVideoInfo", "onError");
        owner.notifyFailure();
    }

    @Override
    public void onPrepared(PluginBootStrap plugin) {
        Logger.info("fetchVideoInfo", "jsonSource:    " + json);
        if (TextUtils.isEmpty(json)) {
            owner.notifyFailure();
        } else {
            plugin.parseUrlAsyn(json, new FetchInfoResultCallback(this));
        }
    }
}
