/*
 * Download callback that queues only the link with the shared DownloadManager; the other download
 * details are dropped.
 */
package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.download.DownloadCallback;
import com.obnoro.tvbrowser.download.DownloadManager;

final class DownloadHandler implements DownloadCallback {

    @Override
    public void onTaskInfo(String link, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadManager.INSTANCE.addTask(link);
    }
}
