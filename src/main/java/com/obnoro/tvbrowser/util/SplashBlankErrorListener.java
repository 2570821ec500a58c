package com.obnoro.tvbrowser.util;

class SplashBlankErrorListener implements com.android.volley.Response.ErrorListener {
	final SplashManager owner;

	SplashBlankErrorListener(SplashManager owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {

	}
}
