/*
 * Grid menu for the download page with four items in this order: delete, clear, help and feedback.
 * Each listener receives both this menu, to reach the download fragment, and the dialog it
 * dismisses.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.Context;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class DownloadMenu extends GridMenuDialog {

    /**
     * Read by the item listeners to get the page name and the host activity.
     */
    final DownloadFragment fragment;

    DownloadMenu(DownloadFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void populate(GridMenuDialog dialog) {
        dialog
                .addItem(R.string.txt_delete, R.drawable.ic_delete, new DownloadDeleteListener(this, dialog))
                .addItem(R.string.txt_clear, R.drawable.ic_clear, new DownloadClearListener(this, dialog))
                .addItem(R.string.txt_help, R.drawable.ic_help, new DownloadHelpListener(this, dialog))
                .addItem(R.string.txt_feedback, R.drawable.ic_feedback, new DownloadFeedbackListener(this, dialog));
    }
}
