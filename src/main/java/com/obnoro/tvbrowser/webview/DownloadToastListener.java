/*
 * Hands each download state change to the web fragment's activity UI thread, as a
 * DownloadStatusToast built from this listener, the status and the task.
 */
package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;

class DownloadToastListener implements DownloadManager.DownloadStateListener {
    final WebFragment webFragment;

    DownloadToastListener(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onStateChanged(int status, DownloadTask task) {
        this.webFragment.getActivity().runOnUiThread(new DownloadStatusToast(this, status, task));
    }
}
