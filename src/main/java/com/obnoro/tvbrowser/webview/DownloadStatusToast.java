/*
 * As a Runnable, turns one download status code into user feedback: a failure toast for 0 and 7,
 * an "added" toast for 3, opening the saved file for 16, and a "downloading" toast for 18 and 21.
 * Every other code, listed or not, does nothing.
 */
package com.obnoro.tvbrowser.webview;

import android.content.ActivityNotFoundException;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.util.IntentUtils;

class DownloadStatusToast implements Runnable {
    final DownloadToastListener owner;
    final int status;
    final DownloadTask downloadTask;

    DownloadStatusToast(DownloadToastListener owner, int status, DownloadTask downloadTask) {
        this.owner = owner;
        this.status = status;
        this.downloadTask = downloadTask;
    }

    @Override
    public void run() {
        switch(this.status) {
            case 0:
            case 7:
                // This falls through into the shared break below, so codes 0 and 7 show only this
                // toast.
                CommonUtils.showIconToast(R.drawable.ic_cry_face, R.string.toast_download_fail);
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 19:
            case 20:
            default:
                break;
            case 3:
                CommonUtils.showTextToast(R.string.toast_added_download_task);
                break;
            case 16:
                // Without a task there is no save path to open, so code 16 then does nothing.
                if(this.downloadTask != null) {
                    try {
                        IntentUtils.openFile(BrowserApplication.getInstance(), this.downloadTask.getSavePath());
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 18:
            case 21:
                CommonUtils.showTextToast(R.string.toast_downloading);
        }

    }
}
