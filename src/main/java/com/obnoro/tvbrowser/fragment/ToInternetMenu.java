/*
 * Grid menu of the address page with two items, help then feedback. Each listener receives this
 * menu, to reach the fragment, and the dialog it dismisses.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.Context;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class ToInternetMenu extends GridMenuDialog {

    final ToInternetFragment fragment;

    ToInternetMenu(ToInternetFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void populate(GridMenuDialog dialog) {
        dialog
                .addItem(R.string.txt_help, R.drawable.ic_help, new ToInternetHelpListener(this, dialog))
                .addItem(R.string.txt_feedback, R.drawable.ic_feedback, new ToInternetFeedbackListener(this, dialog));
    }
}
