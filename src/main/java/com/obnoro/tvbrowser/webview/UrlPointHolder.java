/*
 * Holder pairing a URL with a screen Point; both fields start null and nothing in this class
 * assigns them.
 */
package com.obnoro.tvbrowser.webview;

import android.graphics.Point;

class UrlPointHolder {

    private String url;
    private Point point;

    String getUrl() {
        return url;
    }

    Point getPoint() {
        return point;
    }
}
