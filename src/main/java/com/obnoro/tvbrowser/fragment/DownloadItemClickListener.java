/*
 * Turns a click on a download row into an action chosen by the task's state. Waiting or started
 * tasks are paused; idle, paused or failed tasks are resumed. Finished tasks have their saved file
 * opened through an intent. The download manager is always addressed by the task's URL, and clicks
 * are ignored while the fragment has no adapter.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.AdapterView;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.kyokux.lib.android.util.IntentUtils;

/**
 * 操作按钮点击
 * <br>FileName: com.obnoro.tvbrowser.fragment.DownloadItemClickListener.java
 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {

    DownloadItemClickListener(DownloadFragment fragment) {
        this.owner = fragment;
    }

    final DownloadFragment owner;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.adapter != null) {
            DownloadTask task = (DownloadTask) owner.adapter.getItem(position);
            // States not listed in this switch fall through with no action.
            switch (task.getState()) {
            case DownloadTask.S_WAITING:
            case DownloadTask.S_STARTED:
                DownloadManager.INSTANCE.pauseTask(task.getUrl());
                break;
            case DownloadTask.S_IDLE:
            case DownloadTask.S_PAUSED:
            case DownloadTask.S_ERROR:
                DownloadManager.INSTANCE.resumeTask(task.getUrl());
                break;
            case DownloadTask.S_FINISHED:
                // If no installed app can open the saved file, the exception is only printed, so
                // the click has no visible effect.
                try {
                    IntentUtils.openFile(BrowserApplication.getInstance(), task.getSavePath());
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

}
