package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.log.LogManager;

class PageFitErrorListener implements com.a.a.q.a_2 {
    final WebChromeHandler owner;

    PageFitErrorListener(WebChromeHandler owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.a.a.v error) {
        LogManager.sendEvent("page_fit", error.getLocalizedMessage());
    }
}
