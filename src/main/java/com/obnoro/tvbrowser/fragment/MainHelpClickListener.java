/*
 * Help item of the help menu. It logs a "help" click and closes the menu. It then opens the WEB
 * page with a help URL built from the fragment's page name, passed under the "extra_url" argument
 * key.
 */
package com.obnoro.tvbrowser.fragment;

import android.os.Bundle;
import android.view.View;

import com.obnoro.tvbrowser.MainActivity;
import com.obnoro.tvbrowser.log.LogManager;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;

class MainHelpClickListener implements View.OnClickListener {
	final HelpMenuDialog parent;
	final GridMenuDialog dialog;
	
	MainHelpClickListener(HelpMenuDialog parent, GridMenuDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		LogManager.sendClick("help");
		this.dialog.dismiss();
		String url = UrlFactory.getHelpUrl(this.parent.fragment.getPageName());
        Bundle arguments = new Bundle();
        arguments.putString("extra_url", url);
		// Reaches the activity through the owning HelpMenuDialog's fragment and assumes it is a
		// MainActivity.
		MainActivity activity = (MainActivity) this.parent.fragment.getActivity();
		activity.showFragment(PageType.WEB, arguments);
	}

}
