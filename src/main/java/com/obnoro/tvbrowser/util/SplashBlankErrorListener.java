package com.obnoro.tvbrowser.util;

class SplashBlankErrorListener implements com.a.a.q.a {
	final SplashManager owner;

	SplashBlankErrorListener(SplashManager owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.a.a.v error) {

	}
}
