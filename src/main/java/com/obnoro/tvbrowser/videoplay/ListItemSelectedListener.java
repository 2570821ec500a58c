/*
 * Moves the active option when the option list's highlighted row changes. The previous entry is
 * unselected and disabled, the new one is selected and enabled, selectedIndex is updated and the
 * play list is refreshed to show the new option's items.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.View;
import android.widget.AdapterView;

class ListItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final VideoListDialog dialog;

    ListItemSelectedListener(VideoListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position < dialog.options.size()) {
            // With no earlier choice the old and new entries are the same, so that entry is first
            // cleared and then set again.
            if (dialog.selectedIndex < 0) {
                dialog.selectedIndex = position;
            }

            dialog.options.get(dialog.selectedIndex).setSelected(false);
            dialog.options.get(dialog.selectedIndex).setEnabled(false);

            dialog.options.get(position).setSelected(true);
            dialog.options.get(position).setEnabled(true);
            dialog.selectedIndex = position;
            dialog.refreshPlayList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
