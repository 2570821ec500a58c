package com.obnoro.tvbrowser.bean;

import java.util.Map;

/**
 * A page script's fetch request: the URL and the headers to send with it. headers is null when
 * absent.
 */
public class RequestParam {
    private String url;
    private Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
