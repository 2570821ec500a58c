/*
 * Callback interface that receives one download's cookie, ua, url, content disposition and content
 * length.
 */
package com.obnoro.tvbrowser.download;

public interface DownloadCallback {

    void onTaskInfo(String cookie, String ua, String url, String contentDisposition,
            long contentLength);

}
