/*
 * Volley error listener for the splash metadata request that reports each failure's localized
 * message as a "splash" event through LogManager.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnoro.tvbrowser.log.LogManager;

class SplashErrorListener implements Response.ErrorListener {
	final SplashManager owner;

	SplashErrorListener(SplashManager owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogManager.sendEvent("splash", "error: " + error.getLocalizedMessage());
	}
}
