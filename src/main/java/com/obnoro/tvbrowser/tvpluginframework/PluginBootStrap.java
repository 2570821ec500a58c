package com.obnoro.tvbrowser.tvpluginframework;

public interface PluginBootStrap {
    interface Callback {
        void onResult(String result);
    }

    /**
     * 异步解析URL
     *
     * @param url          url
     * @param callback     解析结果回调
     */
    void parseUrlAsyn(String url, Callback callback);
}
