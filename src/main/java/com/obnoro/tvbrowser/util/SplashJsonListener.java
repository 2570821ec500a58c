/*
 * Handles the splash metadata JSON. It stores the path and hash on the SplashManager, then starts
 * the image download for the cache key it was built with. It logs success, a null body or a parse
 * failure.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.obnoro.tvbrowser.log.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

class SplashJsonListener implements Response.Listener<JSONObject> {
	final SplashManager owner;
	final String cacheKey;

	SplashJsonListener(SplashManager owner, String cacheKey) {
		this.owner = owner;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			if (null != response) {
				// setPath must run before enqueueLoad, which reads the URL back through getPath; a
				// missing field throws JSONException and skips the download.
				owner.setPath(response.getString("path"));
				owner.setHash(response.getString("hash"));
				owner.enqueueLoad(cacheKey, owner.getHash());
				LogManager.sendSimple("splash");
			} else {
				LogManager.sendEvent("splash", "json object null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogManager.sendEvent("splash", "exception: " + e.getLocalizedMessage());
		}
	}
}
