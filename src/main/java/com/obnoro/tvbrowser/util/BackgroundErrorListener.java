package com.obnoro.tvbrowser.util;

import com.kyokux.lib.android.log.Logger;

/**
 * Only logs the failure; the next request still waits for the hourly throttle.
 */
class BackgroundErrorListener implements com.android.volley.Response.ErrorListener {
	final BackgroundManager manager;

	BackgroundErrorListener(BackgroundManager m) {
		manager = m;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		Logger.debug("BackgroundManager", "update background config error: " + error.getLocalizedMessage());
	}
}
