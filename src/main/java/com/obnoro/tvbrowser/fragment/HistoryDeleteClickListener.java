/*
 * Handles the history menu's delete action. The record comes from the tag of the fragment's
 * selected row view. It is removed from the database first, and only after that succeeds is it
 * removed from the adapter. A toast reports the outcome either way.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class HistoryDeleteClickListener implements View.OnClickListener {

    final HistoryMenuDialog menu;
    final GridMenuDialog dialog;

    HistoryDeleteClickListener(HistoryMenuDialog menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("delete");
        dialog.dismiss();

        // While no row view has been selected, item stays null and is passed on to
        // removePlayRecord as it is.
        PlayRecordHistoryItem item = menu.owner.selectedItemView == null? null :
                (PlayRecordHistoryItem) menu.owner.selectedItemView.getTag();

        boolean result = PlayHistoryDao.removePlayRecord(item);
        if (result) {
            // removeItem works from the fragment's selectedPosition and selectedRecord, so those
            // must still describe the row this item came from.
            menu.owner.historyAdapter.removeItem(item);
        }

        CommonUtils.showIconToast(result? R.drawable.ic_smile_face: R.drawable.ic_cry_face,
                result? R.string.toast_delete_success: R.string.toast_delete_fail);
    }
}
