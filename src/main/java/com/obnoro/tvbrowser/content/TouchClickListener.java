package com.obnoro.tvbrowser.content;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a touch release into a click. Returns false so normal touch handling still runs.
 */
final class TouchClickListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			v.performClick();
		return false;
	}
}
