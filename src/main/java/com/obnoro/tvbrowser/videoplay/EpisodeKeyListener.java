/*
 * Handles D-pad keys on the episode list of a VideoListDialog, reading and writing the dialog's
 * fields directly. Right moves focus to the option list, sets the shared optionListFocused flag,
 * swaps the panel backgrounds and redraws the episode rows; Left is swallowed. Up on the first row
 * or Down on the last row of a numbered category asks PlayerManager for the neighbouring page
 * through dialog.pageCallback. canFetchPage keeps this listener from starting another fetch until
 * FetchResultCallback sets it back to true, and fetchingNextPage records the direction for that
 * callback.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.KeyEvent;
import android.view.View;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;

/**
 * 播放剧集的事件监听器；
 */
class EpisodeKeyListener implements View.OnKeyListener {

    private final VideoListDialog dialog;

    /**
     * constructor EpisodeKeyListener
     */
    EpisodeKeyListener(VideoListDialog dialog) {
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
        // Only key-down is handled, so a press pages once. Key-up passes through unconsumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (event.getKeyCode()) {
            // Consumed, so focus cannot move out of the episode list to the left.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The option panel gets the black_transparent_90 background and the play panel
                    // black_transparent_75. The option list cursor goes to the category at
                    // VideoListDialog.selectedIndex.
                    dialog.optionList.requestFocus();
                    VideoListDialog.optionListFocused = true;
                    dialog.optionPanel.setBackgroundColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black_transparent_90));
                    dialog.playPanel.setBackgroundColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black_transparent_75));
                    dialog.optionList.setSelection(VideoListDialog.selectedIndex);
                    // The gray shade of episode rows depends on optionListFocused, which just
                    // changed, so they must be redrawn.
                    dialog.playAdapter.notifyDataSetChanged();
                    return true;
            case KeyEvent.KEYCODE_DPAD_UP: {
                // previousIndex is the last row chosen in the episode list; 0 means the cursor is
                // already on the first row.
                if (dialog.previousIndex == 0) {
                    // A category that is not numbered has no pages, so Up is consumed and nothing
                    // is loaded.
                    if (!dialog.options.get(VideoListDialog.selectedIndex).isNumbered()) {
                        return true;
                    }

                    int pageCount = PlayerManager.INSTANCE.getPageCount();
                    // With a single page there is no earlier page to load.
                    if (1 == pageCount) {
                        return true;
                    }

                    // Example: if getFirstPage returns 3 and pageCount is 5, page 2 is fetched; a
                    // first page of 1 or less is consumed with no fetch.
                    int page = PlayerManager.INSTANCE.getFirstPage();
                    if (page <= 1) {
                        return true;
                    }

                    if (page > 1 && page <= pageCount) {
                        // canFetchPage stays false until FetchResultCallback runs. A second press in
                        // the meantime only shows the loading toast and starts no new fetch.
                        if (dialog.canFetchPage) {
                            dialog.canFetchPage = false;
                            // False tells FetchResultCallback to put the cursor back on the same
                            // episode once the earlier page is loaded.
                            dialog.fetchingNextPage = false;
                            PlayerManager.INSTANCE.fetchPage(page - 1, dialog.pageCallback);
                        } else {
                            CommonUtils.showTextToast(R.string.videoplay_fetch_loading);
                        }
                        return false;
                    }

                }
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {

                // Down pages only from the last row; with 12 items in the category, previousIndex
                // must be 11.
                if (dialog.previousIndex == dialog.options.get(VideoListDialog.selectedIndex).getItems().size() - 1) {
                    if (!dialog.options.get(VideoListDialog.selectedIndex).isNumbered()) {
                        return true;
                    }

                    int pageCount = PlayerManager.INSTANCE.getPageCount();
                    if (null != PlayerManager.INSTANCE.getEpisodeNumbers()) {
                        // Fewer than 12 episode numbers on a single page leaves nothing further to
                        // load, so Down is consumed.
                        if (PlayerManager.INSTANCE.getEpisodeNumbers().size() < 12 && 1 == pageCount) {
                            return true;
                        }
                    }

                    // Example: getLastPage 2 with pageCount 4 fetches page 3; getLastPage 4 equals
                    // pageCount and takes the last-page branch.
                    int page = PlayerManager.INSTANCE.getLastPage();
                    //当前为最后一页
                    if (page == pageCount) {
                        //如果没显示过最后一页提示，显示提示并记录
                        if (!dialog.lastPageTipShown) {
                            CommonUtils.showTextToast(R.string.videoplay_fetch_lastpage);
                            // This listener never clears the flag, so later Down presses on the
                            // last page are consumed without a toast.
                            dialog.lastPageTipShown = true;
                        }
                        return true;
                    }

                    if (page >= 1 && page < pageCount) {
                        if (dialog.canFetchPage) {
                            dialog.canFetchPage = false;
                            // True makes FetchResultCallback skip the reselection by episode index
                            // after the next page loads.
                            dialog.fetchingNextPage = true;
                            PlayerManager.INSTANCE.fetchPage(page + 1, dialog.pageCallback);
                        } else {
                            CommonUtils.showTextToast(R.string.videoplay_fetch_loading);
                        }
                        return false;
                    }
                }
                return false;
            }
            default:
                break;
        }
        return false;
    }
}
