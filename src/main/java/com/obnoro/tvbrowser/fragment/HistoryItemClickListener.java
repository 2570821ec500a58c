/*
 * Opens a play record when a history row is clicked. It acts only when the adapter exists, a row
 * view is selected, and both that view's tag and the clicked row are records of type 2. Clicking a
 * date-tag row does nothing. The record's inner item is handed to ActionDispatcher, which works
 * with the main activity.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.bean.PlayRecordHistory;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.content.ActionDispatcher;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final PlayHistoryFragment fragment;

    HistoryItemClickListener(PlayHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // click a play record (type 2), go to its play view
        if (fragment.historyAdapter != null && fragment.selectedItemView != null &&
                ((PlayRecordHistory) fragment.selectedItemView.getTag()).getType() == 2 &&
                ((PlayRecordHistory) fragment.historyAdapter.getItem(position)).getType() == 2) {

            // The type-2 check above means this row is a PlayRecordHistoryItem, the only kind of
            // type-2 row that setItems adds.
            PlayRecordHistoryItem item = (PlayRecordHistoryItem) fragment.historyAdapter.getItem(position);
            if (item != null) {
                ActionDispatcher.dispatch((MainActivity) fragment.getActivity(), item.getItem());
            }
        }
    }
}
