package com.obnoro.tvbrowser.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表条目选择
 * <br>FileName: com.obnoro.tvbrowser.fragment.SelectionListener.java
 */
class SelectionListener implements AdapterView.OnItemSelectedListener {

    SelectionListener(DownloadFragment fragment) {
        this.owner = fragment;
    }

    final DownloadFragment owner;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // DownloadDeleteListener reads this position to pick the task to delete.
        owner.selectedPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // -1 tells DownloadDeleteListener that there is nothing to delete.
        owner.selectedPosition = -1;
    }

}
