/*
 * Builds the history page's grid menu with four entries in order: delete, clear, help and
 * feedback. Each listener receives this menu, to reach the owning fragment, and the dialog, which
 * it dismisses before acting.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.Context;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class HistoryMenuDialog extends GridMenuDialog {

    final PlayHistoryFragment owner;

    HistoryMenuDialog(PlayHistoryFragment fragment, Context context) {
        super(context);
        owner = fragment;
    }

    @Override
    protected void populate(GridMenuDialog dialog) {
        dialog.addItem(R.string.txt_delete, R.drawable.ic_delete, new HistoryDeleteClickListener(this, dialog))
                .addItem(R.string.txt_clear, R.drawable.ic_clear, new HistoryClearClickListener(this, dialog))
                .addItem(R.string.txt_help, R.drawable.ic_help, new HistoryHelpClickListener(this, dialog))
                .addItem(R.string.txt_feedback, R.drawable.ic_feedback, new HistoryFeedbackClickListener(this, dialog));
    }
}
