/*
 * Logs the failure of a background config request at debug level under the "BackgroundManager"
 * tag, using the error's localized message.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kyokux.lib.android.log.Logger;

class BackgroundErrorListener implements Response.ErrorListener {
	final BackgroundManager manager;

	BackgroundErrorListener(BackgroundManager m) {
		manager = m;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.debug("BackgroundManager", "update background config error: " + error.getLocalizedMessage());
	}
}
