/*
 * Volley error listener that ignores every error, leaving failures unreported.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class BlankErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {

	}

}
