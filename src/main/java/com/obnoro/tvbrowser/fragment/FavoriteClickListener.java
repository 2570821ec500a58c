/*
 * Click handler for the action-bar favorite button; it asks the hosting MainActivity to show the
 * FAVORITE page.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.MainActivity;

class FavoriteClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	FavoriteClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) this.fragment.getActivity();
		activity.showFragment(PageType.FAVORITE);
	}

}
