/*
 * The grid menu of the favorites page, listing four entries in order: delete, clear, help and
 * feedback. Each entry's listener gets this menu, through which it reaches the favorites fragment,
 * and the dialog passed to populate, which it dismisses when clicked.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.Context;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

/**
 * 收藏辅助菜单
 * <br>FileName: com.obnoro.tvbrowser.fragment.FavoriteMenuDialog.java
 */
class FavoriteMenuDialog extends GridMenuDialog {

    final FavoriteFragment fragment;

    FavoriteMenuDialog(FavoriteFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void populate(GridMenuDialog dialog) {
        dialog.addItem(R.string.txt_delete, R.drawable.ic_delete, new FavoriteDeleteClickListener(this, dialog))
                .addItem(R.string.txt_clear, R.drawable.ic_clear, new FavoriteClearClickListener(this, dialog))
                .addItem(R.string.txt_help, R.drawable.ic_help, new FavoriteHelpClickListener(this, dialog))
                .addItem(R.string.txt_feedback, R.drawable.ic_feedback, new FavoriteFeedbackClickListener(this, dialog));
    }

}
