/*
 * Volley success callback for the page-fit script request. A null item or an empty script is
 * reported as a "page_fit" event. Otherwise a plain "page_fit" event is sent and the script runs
 * in the owning fragment's WebView as a javascript: URL.
 */
package com.obnoro.tvbrowser.webview;

import android.text.TextUtils;

import com.obnoro.tvbrowser.bean.PageFitJSItem;
import com.obnoro.tvbrowser.log.LogManager;

class PageFitSuccessListener implements com.android.volley.Response.Listener<PageFitJSItem> {
    final WebChromeHandler owner;

    PageFitSuccessListener(WebChromeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(PageFitJSItem item) {
        if(item == null) {
            LogManager.sendEvent("page_fit", "page fit item null");
        } else {
            String content = item.getContent();
            if(TextUtils.isEmpty(content)) {
                LogManager.sendEvent("page_fit", "js content null");
            } else {
                LogManager.sendSimple("page_fit");
                this.owner.fragment.webView.loadUrl(JsCalls.toJavascriptUrl(content));
            }

        }
    }
}
