/*
 * Handles D-pad keys on the category list of a VideoListDialog. Left sends focus back to the
 * episode list, clears optionListFocused and moves the cursor to the row from
 * findCurrentOptionIndex. It then marks that item selected and redraws the episode rows so their
 * colors follow the new focus. Right is consumed, and Up on the first category or Down on the last
 * is consumed so the cursor cannot leave the list. Any other key returns false and is left to the
 * list.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.KeyEvent;
import android.view.View;

/**
 * 选择菜单的事件监听器；
 */
class OptionListKeyListener implements View.OnKeyListener {

    private final VideoListDialog dialog;

    /**
     * constructor OptionListKeyListener
     */
    OptionListKeyListener(VideoListDialog dialog) {
        this.dialog = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
     * android.view.KeyEvent)
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The event action is not checked, so key-down and key-up both run these branches.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // 焦点移回剧集列表
                dialog.playList.requestFocus();
                VideoListDialog.optionListFocused = false;
                int currentIndex = dialog.findCurrentOptionIndex();
                dialog.playList.setSelection(currentIndex);
                if (null != dialog.options || null != dialog.options.get(VideoListDialog.selectedIndex)
                        && null != dialog.options.get(VideoListDialog.selectedIndex).getItems()
                        || null != dialog.options.get(VideoListDialog.selectedIndex).getItems()
                                .get(dialog.findCurrentOptionIndex())) {
                    // With the flag set and the episode list focused, EpisodeAdapter can draw the
                    // current row white.
                    dialog.options.get(VideoListDialog.selectedIndex).getItems()
                            .get(dialog.findCurrentOptionIndex()).setSelected(true);
                }
                dialog.playAdapter.notifyDataSetChanged();
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (VideoListDialog.selectedIndex == 0) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (VideoListDialog.selectedIndex == dialog.options.size() - 1) {
                    return true;
                }
                break;
            default:
                break;
        }

        return false;
    }
}
