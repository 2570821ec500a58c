package com.obnoro.tvbrowser.fragment;

import android.content.Context;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

/**
 * Options menu for the search page. Both items open a web page keyed by this fragment's page name.
 */
class SearchMenuDialog extends GridMenuDialog {

    final SearchFragment fragment;

    SearchMenuDialog(SearchFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void populate(GridMenuDialog dialog) {
        // Items appear in the order they are added: help, then feedback.
        dialog
                .addItem(R.string.txt_help, R.drawable.ic_help, new SearchHelpClickListener(this, dialog))
                .addItem(R.string.txt_feedback, R.drawable.ic_feedback, new SearchFeedbackClickListener
                        (this, dialog));
    }
}
