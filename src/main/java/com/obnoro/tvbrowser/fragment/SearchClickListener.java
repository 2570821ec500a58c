/*
 * Click handler for the action-bar search button; it asks the hosting MainActivity to show the
 * SEARCH page.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.MainActivity;

class SearchClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	SearchClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) this.fragment.getActivity();
		activity.showFragment(PageType.SEARCH);
	}

}
