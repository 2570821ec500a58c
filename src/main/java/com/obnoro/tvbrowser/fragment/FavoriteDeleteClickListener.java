/*
 * Handles the delete option of the favorites menu. It reads the WebItem that
 * FavoriteAdapter.getView stored as the tag of the grid's selected view and hands it to the shared
 * WebItemObservable for removal. FavoriteOperationCallback then drops it from the adapter and
 * shows the toast.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

/**
 * 删除点击
 * <br>FileName: com.obnoro.tvbrowser.fragment.FavoriteDeleteClickListener.java
 */
class FavoriteDeleteClickListener implements View.OnClickListener {

    final FavoriteMenuDialog menu;
    final GridMenuDialog dialog;

    FavoriteDeleteClickListener(FavoriteMenuDialog menu, GridMenuDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LogManager.sendClick("delete");
        dialog.dismiss();
        View selectedView = menu.fragment.gridView.getSelectedView();
        // 没有选中条目时不删除
        if (selectedView == null) {
            return;
        }
        // The tag is set in FavoriteAdapter.getView each time a row is bound, so it is the item
        // currently shown in that view.
        WebItem item = (WebItem) selectedView.getTag();
        WebItemObservable.getInstance().notifyItemRemoved(item);
    }

}
