/*
 * Receives results from WebItemObservable while FavoriteFragment has it registered. For clear and
 * remove it shows a smiling or crying toast chosen by the success flag. Only on success does it
 * empty the adapter or remove that one item, which redraws the grid. Added items are ignored here.
 */
package com.obnoro.tvbrowser.fragment;

import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvpicture.R;

/**
 * 数据改变回调
 * <br>FileName: com.obnoro.tvbrowser.fragment.FavoriteOperationCallback.java
 */
class FavoriteOperationCallback implements WebItemObservable.WebItemListener {

    final FavoriteFragment fragment;

    FavoriteOperationCallback(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAllChanged(boolean changed) {
        // 清空
        CommonUtils.showIconToast(changed ? R.drawable.ic_smile_face : R.drawable.ic_cry_face,
                changed ? R.string.toast_clear_success : R.string.toast_clear_fail);
        if (changed) {
            fragment.adapter.clear();
        }
    }

    @Override
    public void onItemAdded(boolean added, WebItem item) {
    }

    @Override
    public void onItemRemoved(boolean removed, WebItem item) {
        // 删除
        CommonUtils.showIconToast(removed ? R.drawable.ic_smile_face : R.drawable.ic_cry_face,
                removed ? R.string.toast_delete_success : R.string.toast_delete_fail);
        if (removed) {
            fragment.adapter.remove(item);
        }
    }

}
