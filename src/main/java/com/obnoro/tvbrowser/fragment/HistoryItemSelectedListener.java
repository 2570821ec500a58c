/*
 * Keeps the play history list's highlight in step with remote selection. Each call stores the new
 * row's view, record and position in the fragment and undoes the highlight on the previously
 * focused row. It then recolors the visible date tags so only the one that matches the selection
 * stands out, and scrolls one row ahead at either edge. A selected date tag passes the selection
 * on to a neighbouring row. The selected fields are finally copied into the focused fields, which
 * the next call reads as the row to restore.
 */
package com.obnoro.tvbrowser.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.tvbrowser.bean.PlayRecordHistory;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryTag;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;

class HistoryItemSelectedListener implements AdapterView.OnItemSelectedListener {

    /**
     * The fragment owns all selection state; this listener reads and writes its selected and
     * focused fields directly.
     */
    final PlayHistoryFragment fragment;

    HistoryItemSelectedListener(PlayHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectedItemView = view;
        // Each row view carries its record as its tag, so every row must have a PlayRecordHistory
        // tag.
        fragment.selectedRecord = (PlayRecordHistory) fragment.selectedItemView.getTag();
        fragment.selectedPosition = position;
        // focusedView is null until the first selection, so the first call skips both the restore
        // and the tag recoloring.
        if (fragment.focusedView != null) {
            RelativeLayout focusedRightLayout = (RelativeLayout) fragment.focusedView.findViewById(R.id.right_content);
            // Only a play record has its highlight undone here; a previously focused date tag is
            // reset by the loop below with the other tags.
            if (fragment.focusedRecord.getType() == 2) {
                TextView title = (TextView) fragment.focusedView.findViewById(R.id.movie_title);
                TextView time = (TextView) fragment.focusedView.findViewById(R.id.movie_already_time);
                focusedRightLayout.setBackgroundResource(R.color.transparent);
                title.setTextColor(fragment.getResources().getColor(R.color.gray_record));
                time.setTextColor(fragment.getResources().getColor(R.color.gray_record));
            }
            // type 1 rows are date tags, type 2 rows are play records
            for (int x = 0; x < fragment.listView.getChildCount(); x++) {
                // Only children currently attached to the list are visited, so tags scrolled out
                // of view are not recolored here.
                PlayRecordHistory row = (PlayRecordHistory) fragment.listView.getChildAt(x).getTag();

                if (row.getType() == 1) {
                    // For a play record the matching tag is found by formatting the record's date
                    // with formatTimeLabel, so tag text must use that same format. The matching
                    // tag turns white with a blue circle, and every other tag goes gray with a
                    // white circle.
                    if (fragment.selectedRecord.getType() == 2) {
                        String tag = ((PlayRecordHistoryTag) fragment.listView.getChildAt(x).getTag()).getTag();
                        if (!tag.equals(CommonUtils.formatTimeLabel(((PlayRecordHistoryItem) fragment.selectedRecord).getDate()))) {
                            TextView txt = ((TextView) fragment.listView.getChildAt(x).findViewById(R.id.txt_date_history));
                            txt.setTextColor(fragment.getResources().getColor(R.color.gray_record));
                            fragment.listView.getChildAt(x).findViewById(R.id.img_circle_label)
                                    .setBackgroundResource(R.drawable.ic_tag_circle_white);
                        } else {
                            TextView txt = ((TextView) fragment.listView.getChildAt(x).findViewById(R.id.txt_date_history));
                            txt.setTextColor(
                                    fragment.getResources().getColor(android.R.color.white));
                            fragment.listView.getChildAt(x).findViewById(R.id.img_circle_label)
                                    .setBackgroundResource(R.drawable.ic_tag_circle_blue);
                        }
                    } else if (fragment.selectedRecord.getType() == 1) {
                        // When a tag row itself is selected, tags are compared by their text
                        // directly.
                        String tag = ((PlayRecordHistoryTag) fragment.listView.getChildAt(x).getTag()).getTag();
                        if (!tag.equals(((PlayRecordHistoryTag) fragment.selectedRecord).getTag())) {
                            TextView txt = ((TextView) fragment.listView.getChildAt(x).findViewById(R.id.txt_date_history));
                            txt.setTextColor(fragment.getResources().getColor(R.color.gray_record));
                            fragment.listView.getChildAt(x).findViewById(R.id.img_circle_label)
                                    .setBackgroundResource(R.drawable.ic_tag_circle_white);
                        } else {
                            TextView txt = ((TextView) fragment.listView.getChildAt(x).findViewById(R.id.txt_date_history));
                            txt.setTextColor(
                                    fragment.getResources().getColor(android.R.color.white));
                            fragment.listView.getChildAt(x).findViewById(R.id.img_circle_label)
                                    .setBackgroundResource(R.drawable.ic_tag_circle_blue);
                        }
                    }
                }
            }

        }
        RelativeLayout rightLayout = (RelativeLayout) fragment.selectedItemView
                .findViewById(R.id.right_content);

        // Keeps one row of lookahead. With rows 10 to 17 visible, selecting 16 scrolls to 17 and
        // selecting 11 scrolls back to 10.
        if (fragment.selectedPosition == fragment.listView.getLastVisiblePosition() - 1) {
            fragment.listView.smoothScrollToPosition(fragment.listView.getLastVisiblePosition());
        } else if (fragment.selectedPosition == fragment.listView.getFirstVisiblePosition() + 1) {
            fragment.listView.smoothScrollToPosition(fragment.listView.getFirstVisiblePosition());
        }

        if (fragment.selectedRecord.getType() == 1) {
            TextView txt = (TextView) fragment.selectedItemView
                    .findViewById(R.id.txt_date_history);
            ImageView circleTab = (ImageView) fragment.selectedItemView
                    .findViewById(R.id.img_circle_label);
            // With a known previous position and the tag not at position 0, the selection moves
            // one row further in the direction of travel and keeps the tag's top offset. Coming
            // from 3 onto a tag at 4 selects 5, and coming from 6 onto it selects 3. If both
            // positions are equal, neither branch moves it.
            if (fragment.focusedPosition != -1 && fragment.selectedPosition != 0) {
                if (fragment.focusedPosition < fragment.selectedPosition) {
                    fragment.selectedPosition = position + 1;
                    fragment.listView
                            .setSelectionFromTop(fragment.selectedPosition, fragment.selectedItemView.getTop());
                } else if (fragment.focusedPosition > fragment.selectedPosition) {
                    fragment.selectedPosition = position - 1;
                    fragment.listView
                            .setSelectionFromTop(fragment.selectedPosition, fragment.selectedItemView.getTop());
                }
            } else {
                // On the first selection, or on a tag at position 0, the selection steps down one
                // row and is placed one tag height from the top.
                fragment.selectedPosition = position + 1;
                fragment.listView
                        .setSelectionFromTop(fragment.selectedPosition, fragment.selectedItemView.getHeight());
            }
            // The tag keeps the white text and blue circle even though the selection has moved
            // past it.
            txt.setTextColor(fragment.getResources().getColor(android.R.color.white));
            circleTab.setBackgroundResource(R.drawable.ic_tag_circle_blue);
        } else if (fragment.selectedRecord.getType() == 2) {
            TextView title = (TextView) fragment.selectedItemView
                    .findViewById(R.id.movie_title);
            TextView time = (TextView) fragment.selectedItemView
                    .findViewById(R.id.movie_already_time);
            // A play record gets white text and the highlighted background, the reverse of the
            // restore done for the old row.
            title.setTextColor(Color.WHITE);
            time.setTextColor(Color.WHITE);
            rightLayout.setBackgroundResource(R.drawable.bg_history_right_text);
        }

        // focusedPosition takes the adjusted position, so after a skipped tag the next comparison
        // starts from the row actually chosen. focusedView and focusedRecord still hold the tag's
        // view and record.
        fragment.focusedView = fragment.selectedItemView;
        fragment.focusedRecord = fragment.selectedRecord;
        fragment.focusedPosition = fragment.selectedPosition;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Only the view is cleared. focusedView and focusedRecord stay, so the next selection
        // still restores the old row.
        fragment.selectedItemView = null;
    }
}
