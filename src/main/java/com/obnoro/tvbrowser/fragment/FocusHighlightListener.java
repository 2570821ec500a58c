/*
 * Focus listener shared by the action-bar buttons and the event image. It gives visual feedback
 * and records in MainFragment.focused whether one of them holds focus.
 */
package com.obnoro.tvbrowser.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obnoro.tvpicture.R;

class FocusHighlightListener implements View.OnFocusChangeListener {
	final MainFragment fragment;
	
	FocusHighlightListener(MainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		// The event image zooms in when it gains focus and out when it loses it; every other view
		// is cast to TextView and made bold while focused.
		case R.id.img_event:
			v.startAnimation(AnimationUtils.loadAnimation(this.fragment.getActivity(), hasFocus ? R.anim.zoomin_30_bottom : R.anim.zoomout_30_bottom));
			this.fragment.focused = hasFocus;
			break;
		default:
			TextView btn = (TextView)v;
		    btn.setTypeface(hasFocus ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		    this.fragment.focused = hasFocus; // 焦点切换到导航
			break;
		}
	}

}
