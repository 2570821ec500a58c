/*
 * Volley error callback for the page-fit script request that WebChromeHandler sends. It reports
 * the error's message as a "page_fit" log event and leaves the page as it is.
 */
package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.log.LogManager;

class PageFitErrorListener implements com.android.volley.Response.ErrorListener {
    final WebChromeHandler owner;

    PageFitErrorListener(WebChromeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        LogManager.sendEvent("page_fit", error.getLocalizedMessage());
    }
}
