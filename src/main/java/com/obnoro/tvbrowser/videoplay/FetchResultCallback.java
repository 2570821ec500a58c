package com.obnoro.tvbrowser.videoplay;

import com.obnoro.tvbrowser.album.VideoItem;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;

/**
 * 异步获取分页数据的结果监听器；
 */
class FetchResultCallback implements VideoItem.PageCallback {

    private final VideoListDialog dialog;

    /**
     * constructor FetchResultCallback
     */
    FetchResultCallback(VideoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean succeed) {
        // Re-armed on success and failure alike, so a failed fetch does not block the next paging
        // key.
        dialog.canFetchPage = true;

        int indexOfPre = -1;

        if (succeed) {
            // Read before loadOptions replaces the items. previousIndex points into the old page,
            // and the episode's own index is what can be matched in the new one.
            indexOfPre = dialog.options.get(VideoListDialog.selectedIndex).getItems().get(dialog.previousIndex).getIndex();
            dialog.options.get(VideoListDialog.selectedIndex).loadOptions();

            dialog.playAdapter.setVideoSet(dialog.options.get(VideoListDialog.selectedIndex));
            dialog.playAdapter.setSelectedIndex(dialog.findCurrentOptionIndex());

            // fetchingNextPage is false only after an Up fetch of the previous page. The row with
            // the same episode index is reselected so the cursor stays on that episode. A Down fetch
            // sets fetchingNextPage to true and skips this.
            if (false == dialog.fetchingNextPage) {
                MenuOption option = dialog.options.get(VideoListDialog.selectedIndex);
                for (int i = 0; i < option.getItems().size(); i++) {
                    if (indexOfPre == option.getItems().get(i).getIndex()) {
                        dialog.playList.setSelection(i);
                        return;
                    }
                }
                return;
            }

        } else {
            CommonUtils.showIconToast(R.drawable.ic_cry_face, R.string.videoplay_fetch_fail);
        }
    }
}
