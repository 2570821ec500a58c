/*
 * Reacts to focus on the option list. On gain it marks the option at the shared selectedIndex
 * selected and refreshes the play list, which also redraws the option list. On loss it resets both
 * panel colours, unmarks that option and redraws the option list. selectedIndex must lie within
 * options, or get throws.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.View;

import com.obnoro.tvbrowser.BrowserApplication;
import com.obnoro.tvpicture.R;

class ListFocusListener implements View.OnFocusChangeListener {

    final VideoListDialog dialog;

    ListFocusListener(VideoListDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dialog.options.get(dialog.selectedIndex).setSelected(true);
            dialog.refreshPlayList();
        }
        else {
            dialog.optionPanel.setBackgroundColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black_transparent_75));
            dialog.playPanel.setBackgroundColor(BrowserApplication.getInstance().getApplicationContext().getResources().getColor(R.color.black_transparent_90));
            dialog.options.get(dialog.selectedIndex).setSelected(false);
            dialog.optionAdapter.notifyDataSetChanged();
        }
    }
}
