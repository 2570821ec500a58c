/*
 * Menu dialog that MainFragment builds on attach, with two items: help and feedback. Each item's
 * listener gets this dialog, to reach the fragment, and the dialog being filled, to dismiss it.
 */
package com.obnoro.tvbrowser.fragment;

import android.content.Context;

import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

class HelpMenuDialog extends GridMenuDialog {
	final MainFragment fragment;
	
	HelpMenuDialog(MainFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	protected void populate(GridMenuDialog dialog) {
		dialog.addItem(R.string.txt_help, R.drawable.ic_help, new MainHelpClickListener(this, dialog))
		.addItem(R.string.txt_feedback, R.drawable.ic_feedback, new MainFeedbackClickListener(this, dialog));
	}

}
