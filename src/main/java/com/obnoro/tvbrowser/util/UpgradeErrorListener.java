package com.obnoro.tvbrowser.util;

import com.obnoro.tvbrowser.log.LogManager;

final class UpgradeErrorListener implements com.android.volley.Response.ErrorListener {

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        LogManager.sendEvent("upgrade", error.getLocalizedMessage());
    }

}
