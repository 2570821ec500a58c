/*
 * Runnable posted by DownloadTaskCallback that turns a download status code into a toast and then
 * refreshes the download list adapter. Most codes show a fixed text or icon toast. Code 20 shows
 * nothing, and any code not listed shows the failure toast with the crying-face icon.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.ActivityNotFoundException;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.app.AppInstaller;

class DownloadStatusToast implements Runnable {

    final DownloadTaskCallback listener;
    /**
     * Raw code passed on from DownloadManager; task may be null.
     */
    final int status;
    final DownloadTask task;

    DownloadStatusToast(DownloadTaskCallback listener, int status, DownloadTask task) {
        this.listener = listener;
        this.status = status;
        this.task = task;
    }

    @Override
    public void run() {
        // Whatever branch is taken, including 20 and the default, the adapter refresh after the
        // switch runs. fragment.adapter must be a DownloadAdapter for that cast to succeed.
        switch (status) {
            case 3:
                CommonUtils.showTextToast(R.string.toast_added_download_task);
                break;
            case 16:
                // DownloadTaskCallback also forwards reports that carry no task; for code 16 such
                // a report shows no toast and starts no install.
                if (task != null) {
                    CommonUtils.showTransientToast(listener.fragment.getResources().getString(R.string.toast_download_success, task.getFileName()));
                    //if it's an app, auto install the app
                    if ("APK".equalsIgnoreCase(org.apache.commons.io.FilenameUtils.getExtension(task.getFileName()))) {
                        // Reached only when the text after the last dot equals apk in any case:
                        // "Game.APK" qualifies, while "game.apk.zip" (extension "zip") does not.
                        try {
                            // A missing handling activity is caught and printed, so the refresh
                            // after the switch still runs.
                            AppInstaller.install(BrowserApplication.getAppContext(), task.getSavePath());
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 17:
                CommonUtils.showTextToast(R.string.toast_task_paused);
                break;
            case 18:
                CommonUtils.showTextToast(R.string.toast_task_started);
                break;
            case 10:
                CommonUtils.showIconToast(R.drawable.ic_smile_face, R.string.toast_clear_success);
                break;
            case 15:
                CommonUtils.showIconToast(R.drawable.ic_sad_face, R.string.toast_space_full);
                break;
            case 1:
                CommonUtils.showTextToast(R.string.toast_download_duplicate);
                break;
            case 6:
                CommonUtils.showIconToast(R.drawable.ic_smile_face, R.string.toast_del_download_success);
                break;
            // Shows no toast but still reaches the refresh below.
            case 20:
                break;
            default:
                CommonUtils.showIconToast(R.drawable.ic_cry_face, R.string.toast_download_fail);
                break;
        }
        ((DownloadFragment.DownloadAdapter) listener.fragment.adapter).refresh();
    }
}
