/*
 * Click handler for the event image; it opens the event dialog through showEventLayer.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.View;

class EventImageClickListener implements View.OnClickListener {
	final MainFragment fragment;
	
	EventImageClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		this.fragment.showEventLayer();
	}

}
