package com.obnoro.tvbrowser.util;

import com.kyokux.lib.android.util.Logger;

/**
 * Only logs the failure; the next request still waits for the hourly throttle.
 */
class BackgroundErrorListener implements com.a.a.q.a_2 {
	final BackgroundManager manager;

	BackgroundErrorListener(BackgroundManager m) {
		manager = m;
	}

	@Override
	public void a(com.a.a.v error) {
		Logger.debug("BackgroundManager", "update background config error: " + error.getLocalizedMessage());
	}
}
