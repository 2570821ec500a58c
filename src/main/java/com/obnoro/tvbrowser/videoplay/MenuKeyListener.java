package com.obnoro.tvbrowser.videoplay;

import android.view.KeyEvent;
import android.view.View;

import com.obnoro.tvbrowser.bean.GridItem;

class MenuKeyListener implements View.OnKeyListener {
    final GridMenuDialog dialog;

    MenuKeyListener(GridMenuDialog gridMenuDialog) {
        this.dialog = gridMenuDialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled. Key-up events pass through unconsumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // The tag must be the GridItem that GridMenuDialog.layoutItems sets.
        GridItem item = (GridItem) v.getTag();
        // A move off the grid edge is still consumed, so focus stays in the grid.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (item.getRow() == 0) {
                    return true;
                }
                this.dialog.grid.findViewById(item.getIndex() - this.dialog.grid.getColumnCount()).requestFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (item.getRow() == this.dialog.grid.getRowCount() - 1) {
                    return true;
                }
                // Below a partial last row there may be no view with the target id. The key is
                // consumed anyway and focus stays put.
                View itemDown = this.dialog.grid.findViewById(item.getIndex() + this.dialog.grid.getColumnCount());
                if (itemDown != null) {
                    itemDown.requestFocus();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (item.getColumn() == 0) {
                    return true;
                }
                this.dialog.grid.findViewById(item.getIndex() - 1).requestFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (item.getColumn() == this.dialog.grid.getColumnCount() - 1) {
                    return true;
                }
                // Right of the last item of a partial last row there is no view; focus stays put.
                View itemRight = this.dialog.grid.findViewById(item.getIndex() + 1);
                if (itemRight != null) {
                    itemRight.requestFocus();
                }
                return true;
            default:
                return false;
        }
    }
}
