/*
 * Logs a failed version request as an upgrade event with the error's message; nothing is retried.
 */
package com.obnoro.tvbrowser.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obnoro.tvbrowser.log.LogManager;

final class UpgradeErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        LogManager.sendEvent("upgrade", error.getLocalizedMessage());
    }

}
