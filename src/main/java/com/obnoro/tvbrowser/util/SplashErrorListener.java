package com.obnoro.tvbrowser.util;

import com.obnoro.tvbrowser.log.LogManager;

class SplashErrorListener implements com.a.a.q.a {
	final SplashManager owner;

	SplashErrorListener(SplashManager owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.a.a.v error) {
		LogManager.sendEvent("splash", "error: " + error.getLocalizedMessage());
	}
}
