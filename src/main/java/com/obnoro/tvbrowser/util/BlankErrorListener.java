package com.obnoro.tvbrowser.util;

final class BlankErrorListener implements com.android.volley.Response.ErrorListener {

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {

	}

}
