package com.obnoro.tvbrowser.util;

import com.obnoro.tvbrowser.log.LogManager;

class SplashErrorListener implements com.android.volley.Response.ErrorListener {
	final SplashManager owner;

	SplashErrorListener(SplashManager owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		LogManager.sendEvent("splash", "error: " + error.getLocalizedMessage());
	}
}
