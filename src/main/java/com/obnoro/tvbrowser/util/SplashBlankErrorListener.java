/*
 * Volley error listener held by SplashManager that ignores every error; this class never reads its
 * owner.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashBlankErrorListener implements Response.ErrorListener {
	final SplashManager owner;

	SplashBlankErrorListener(SplashManager owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
