/*
 * Receives download state changes. It posts a DownloadStatusToast for each change that has no task
 * or whose task is not in MODE_AUTO, so auto-mode tasks change state without a toast.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;

class DownloadTaskCallback implements DownloadManager.DownloadStateListener {

    final DownloadFragment fragment;

    DownloadTaskCallback(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(int status, DownloadTask task) {
        if (task == null || task.getMode() != DownloadTask.MODE_AUTO) {
            // runOnUiThread puts the toast and the adapter refresh on the main thread. The
            // fragment must still be attached, since getActivity() is used without a check.
            fragment.getActivity().runOnUiThread(new DownloadStatusToast(this, status, task));
        }
    }
}
