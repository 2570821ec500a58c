/*
 * Applies a click in the episode list by passing the clicked position to onOptionSelected of the
 * category at VideoListDialog.selectedIndex, then closes the dialog.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.View;
import android.widget.AdapterView;

/**
 * 播放剧集菜单单项选择确定的操作；
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

    private final VideoListDialog dialog;

    /**
     * constructor MenuItemClickListener
     */
    MenuItemClickListener(VideoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        dialog.options.get(VideoListDialog.selectedIndex).onOptionSelected(position);
        dialog.dismiss();
    }
}
