/*
 * Deletes the selected download task when its menu item is clicked. It logs the click, closes the
 * dialog, then reads the position that the download fragment stored and asks DownloadManager to
 * delete that task by its URL.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

/**
 * 下载列表删除
 * <br>FileName: com.obnoro.tvbrowser.fragment.DownloadDeleteListener.java
 */
class DownloadDeleteListener implements View.OnClickListener {

    final GridMenuDialog dialog;
    final DownloadMenu owner;

    DownloadDeleteListener(DownloadMenu menu, GridMenuDialog dialog) {
        this.owner = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("delete");
        // The dialog closes before the check, so it closes even with nothing selected.
        dialog.dismiss();

        // selectedPosition is -1 when SelectionListener reports nothing selected; then no task is
        // deleted and no toast is shown.
        if (owner.fragment.selectedPosition != -1) {
            // The adapter item is cast to DownloadTask, and only its URL identifies the task.
            DownloadTask task = (DownloadTask) owner.fragment.adapter.getItem(owner.fragment.selectedPosition);
            DownloadManager.INSTANCE.deleteTask(task.getUrl());
        }
    }

}
