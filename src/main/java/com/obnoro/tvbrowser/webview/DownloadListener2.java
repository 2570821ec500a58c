package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;

class DownloadListener2 implements DownloadManager.DownloadStateListener {
    final WebFragment webFragment;

    DownloadListener2(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onStateChanged(int status, DownloadTask task) {
        this.webFragment.getActivity().runOnUiThread(new DownloadStatusToast(this, status, task));
    }
}
