/*
 * Handles the HTTP reply to WebConfigManager.loadConfig(): parses the body as a WebConfig with
 * Gson, and stores it in manager.config only when parsing succeeds and retCode is 200. A failed
 * request, a failed parse or any other code is logged and reported through LogManager, leaving the
 * previous config in place.
 */
package com.obnoro.tvbrowser.content;

import com.obnoro.tvbrowser.bean.WebConfig;
import com.obnoro.tvbrowser.log.LogManager;
import com.google.gson.Gson;
import com.kyokux.lib.android.log.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ConfigCallback implements Callback {

    final WebConfigManager manager;

    ConfigCallback(WebConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        Logger.debug("WebConfig", "config fetch error: " + e.getLocalizedMessage());
        LogManager.sendEvent("web_config", e.getLocalizedMessage());
    }

    @Override
    public void onResponse(Response response) {
        Logger.debug("WebConfig", "config fetched");

        Gson gson = new Gson();
        WebConfig webConfig = null;
        try {
            // Reading the body and parsing share this try, so an exception or OutOfMemoryError
            // leaves webConfig null and takes the "config null" path below.
            webConfig = gson.fromJson(response.body().string(), WebConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (webConfig == null) {
            Logger.debug("WebConfig", "config null");
            LogManager.sendEvent("web_config", "fetch config get nothing");
            return;
        }

        Logger.debug("WebConfig", "response code: " + webConfig.getRetCode());
        if (webConfig.getRetCode() != 200) {
            LogManager.sendEvent("web_config", "error response code: " + webConfig.getRetCode());
            return;
        }

        LogManager.sendSimple("web_config");
        manager.config = webConfig;
    }
}
