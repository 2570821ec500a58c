/*
 * Runnable that turns one download status code for a DownloadTask into feedback when it runs:
 * either a toast for the listed codes or opening the task's saved file.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.app.ContextHolder;
import com.kyokux.lib.android.util.IntentUtils;

class MainDownloadStatusToast implements Runnable {
	final MainDownloadListener owner;
	final int status;
	final DownloadTask task;

	MainDownloadStatusToast(MainDownloadListener owner, int status, DownloadTask task) {
		this.owner = owner;
		this.status = status;
		this.task = task;
	}

	@Override
	public void run() {
        // A status not listed falls to default and shows nothing; only code 16 reads the task, so
        // only that case needs a non-null task.
        switch (this.status) {
        case 0:
        case 7: // 下载失败
            CommonUtils.showTextToast(R.string.toast_download_fail);
            break;
        case 3:
            CommonUtils.showTextToast(R.string.toast_added_download_task);
            break;
        case 16: // 打开下载的文件
            IntentUtils.openFile(ContextHolder.getContext(), task.getSavePath());
            break;
        case 18:
        case 21: // 下载中
            CommonUtils.showTextToast(R.string.toast_downloading);
            break;
        default:
            break;
        }
	}
}
