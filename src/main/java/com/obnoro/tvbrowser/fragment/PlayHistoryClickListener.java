/*
 * Click handler for the action-bar play-history button; it asks the hosting MainActivity to show
 * the PLAY_HISTORY page.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

import com.obnoro.tvbrowser.MainActivity;

class PlayHistoryClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	PlayHistoryClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) this.fragment.getActivity();
		activity.showFragment(PageType.PLAY_HISTORY);
	}

}
