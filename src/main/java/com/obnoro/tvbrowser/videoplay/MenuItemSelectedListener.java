/*
 * Follows cursor moves in the episode list. Each selection is stored in dialog.previousIndex,
 * which EpisodeKeyListener uses to detect the first and last rows. The item at
 * findCurrentOptionIndex is marked selected only while the cursor sits on it and unmarked
 * otherwise. The episode rows are then redrawn, because EpisodeAdapter picks its highlight color
 * from that flag.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.View;
import android.widget.AdapterView;

/**
 * 播放剧集菜单单项选择的监听器；
 */
class MenuItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private final VideoListDialog dialog;

    /**
     * constructor MenuItemSelectedListener
     */
    MenuItemSelectedListener(VideoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (dialog.previousIndex < 0) {
            dialog.previousIndex = dialog.findCurrentOptionIndex();
        }

        if (position != dialog.findCurrentOptionIndex()) {
            dialog.options.get(VideoListDialog.selectedIndex).getItems().get(dialog.findCurrentOptionIndex()).setSelected(false);
        } else {
            dialog.options.get(VideoListDialog.selectedIndex).getItems().get(dialog.findCurrentOptionIndex()).setSelected(true);
        }
        dialog.previousIndex = position;
        dialog.playAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
