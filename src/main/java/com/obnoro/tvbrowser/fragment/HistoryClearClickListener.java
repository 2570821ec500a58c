/*
 * Handles the history menu's clear action. It dismisses the dialog, deletes every play record
 * through PlayHistoryDao, and empties the owning fragment's list only if the deletion succeeds. It
 * then shows a smile or cry icon toast for the result.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class HistoryClearClickListener implements View.OnClickListener {

    final HistoryMenuDialog menu;
    final GridMenuDialog dialog;

    HistoryClearClickListener(HistoryMenuDialog menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("clear");
        dialog.dismiss();

        boolean isSuccess = PlayHistoryDao.clearPlayRecords();
        if (isSuccess) {
            // setItems(null) sets rows to null, so getCount returns 0 and the empty view shows.
            // setItems does not notify, so the next line is needed to redraw.
            menu.owner.historyAdapter.setItems(null);
            menu.owner.historyAdapter.notifyDataSetChanged();
        }

        CommonUtils.showIconToast(isSuccess? R.drawable.ic_smile_face: R.drawable.ic_cry_face,
                isSuccess? R.string.toast_clear_success: R.string.toast_clear_fail);
    }
}
