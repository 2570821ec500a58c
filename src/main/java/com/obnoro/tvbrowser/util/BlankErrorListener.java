package com.obnoro.tvbrowser.util;

final class BlankErrorListener implements com.a.a.q.a {

	@Override
	public void a(com.a.a.v error) {

	}

}
