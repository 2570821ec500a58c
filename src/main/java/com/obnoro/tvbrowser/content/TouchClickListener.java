package com.obnoro.tvbrowser.content;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a touch release into a click where normal touch handling would only take focus, as that
 * handling clicks the view itself otherwise. Returns false so it still runs.
 */
final class TouchClickListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && v.isFocusableInTouchMode() && !v.isFocused())
			v.performClick();
		return false;
	}
}
