/*
 * Click handler for the action-bar download button; it asks the hosting MainActivity to show the
 * DOWNLOAD page.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.MainActivity;

class DownloadClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	DownloadClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) this.fragment.getActivity();
		activity.showFragment(PageType.DOWNLOAD);
	}

}
