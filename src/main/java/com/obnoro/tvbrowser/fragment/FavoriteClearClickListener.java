/*
 * Handles the clear option of the favorites menu: it dismisses the dialog and asks the shared
 * WebItemObservable to report that all items changed. The grid is emptied and the result toast
 * shown by FavoriteOperationCallback.onAllChanged when the observable reports back to it.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

/**
 * 清空点击
 * <br>FileName: com.obnoro.tvbrowser.fragment.FavoriteClearClickListener.java
 */
class FavoriteClearClickListener implements View.OnClickListener {

    final FavoriteMenuDialog menu;
    final GridMenuDialog dialog;

    FavoriteClearClickListener(FavoriteMenuDialog menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("clear");
        dialog.dismiss();
        WebItemObservable.getInstance().notifyAllChanged();
    }

}
