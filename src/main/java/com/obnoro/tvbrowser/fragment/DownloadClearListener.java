/*
 * Handles the clear option of the download menu. It dismisses the menu dialog first; then, if the
 * download list of the owning menu's fragment has entries, it collects the URL of every task in
 * that list. It asks the download manager to remove them all in one call and shows a success
 * toast. With an empty list it removes nothing and shows the failure toast.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

/**
 * Download清空列表监听
 * <br>FileName: com.obnoro.tvbrowser.fragment.DownloadClearListener.java
 */
class DownloadClearListener implements View.OnClickListener {

    final GridMenuDialog dialog;
    final DownloadMenu owner;

    DownloadClearListener(DownloadMenu menu, GridMenuDialog dialog) {
        this.owner = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("clear");
        dialog.dismiss();
        if (owner.fragment.adapter.getCount() > 0) {
            // Each adapter entry is cast to DownloadTask, so the download adapter must hold only
            // DownloadTask items.
            String[] tasksUrls = new String[owner.fragment.adapter.getCount()];
            for (int index = 0; index < owner.fragment.adapter.getCount(); index++) {
                DownloadTask task = (DownloadTask) owner.fragment.adapter.getItem(index);
                tasksUrls[index] = task.getUrl();
            }
            DownloadManager.INSTANCE.removeTasks(tasksUrls);
            CommonUtils.showIconToast(R.drawable.ic_smile_face, R.string.toast_clear_success);
        } else {
            CommonUtils.showIconToast(R.drawable.ic_cry_face, R.string.toast_clear_fail);
        }
    }

}
