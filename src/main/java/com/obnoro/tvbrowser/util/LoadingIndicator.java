/*
 * Shows a rotating loading overlay with a hint text and a live download speed readout inside a
 * parent view. showDelayed and hide post and cancel messages on a SpeedHandler. Message 2 comes
 * back as show(), and message 1 refreshes the speed every 600 ms while the overlay is visible. The
 * handler reads and writes startTraffic, startTime, speedText and speed directly, using them as
 * the speed baseline.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.tvpicture.R;

public class LoadingIndicator {
	
	private View rootView = null;
	private ImageView blueImage = null;
	TextView speedText = null;
	private TextView hintText = null;
	private Animation rotateAnimation = null;
	
	/**
	 * Built with the default Handler constructor, so its messages run on the looper of the thread
	 * that creates this object.
	 */
	Handler handler = new SpeedHandler(this);
	long startTraffic = 0;
	long startTime = 0;
	long speed = 0;

	private boolean firstShow = true;

	public LoadingIndicator(Context context, ViewGroup parent, ViewGroup.LayoutParams params) {
		if (context == null || parent == null) {
			throw new NullPointerException("Can not initial Loading with null context or parent.");
		}
		
		rootView = View.inflate(context, R.layout.rotate_loading_layout, null);
		if (params == null) {
			parent.addView(rootView);
		} else {
			parent.addView(rootView, params);
		}

		speedText = (TextView) rootView.findViewById(R.id.txt_load_speed);
		
		hintText = (TextView) rootView.findViewById(R.id.txt_load_hint);

		blueImage = (ImageView) rootView.findViewById(R.id.img_loading_blue);
		
		FrameLayout.LayoutParams blue_lp = (FrameLayout.LayoutParams)blueImage.getLayoutParams();
		// Both images get a 239-unit square scaled by CommonUtils.scale; for example, scale 1.5
		// gives 358 pixels after truncation.
		blue_lp.width = (int)(CommonUtils.scale*239.0F);
		blue_lp.height = (int)(CommonUtils.scale*239.0F);
		blueImage.setLayoutParams(blue_lp);

		ImageView iv = (ImageView) rootView.findViewById(R.id.img_loading_tra);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)iv.getLayoutParams();
		lp.width = (int)(CommonUtils.scale*239.0F);
		lp.height = (int)(CommonUtils.scale*239.0F);
		iv.setLayoutParams(lp);
		
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_1_center);
		
		resetHint();
	}
	
	private void resetHint() {
		setHintText(R.string.txt_default_loading);
	}

	private boolean isVisible() {
		return rootView.getVisibility() == View.VISIBLE;
	}
	
	public void show() {
		showDelayed(0);
	}
	
	public void setHintText(int resId) {
		hintText.setText(resId);
	}
	
	public void showDelayed(long delayed) {
		if (delayed > 0) {
			// A positive delay only schedules message 2, which calls show() later; calling hide
			// before then cancels it.
			handler.sendEmptyMessageDelayed(2, delayed);
		} else if (!isVisible()){
			// The very first show is postponed a little
			if (firstShow) {
				handler.sendEmptyMessageDelayed(2, 500);
				firstShow = false;
			} else {
				blueImage.startAnimation(rotateAnimation);
				
				// A zero in either field means there is no baseline yet, as after hide clears
				// startTime; otherwise the existing baseline is kept.
				if (startTraffic == 0 || startTime == 0) {
					startTraffic = CommonUtils.getTrafficKb();
					startTime = SystemClock.uptimeMillis();
				}
				
				// Message 1 starts the speed loop at once; SpeedHandler reposts it every 600 ms
				// until hide removes it.
				handler.sendEmptyMessageDelayed(1, 0);
				rootView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void hide() {
		handler.removeMessages(2);
		
		if (isVisible()) {
			blueImage.clearAnimation();
			
			handler.removeMessages(1);
			
			rootView.setVisibility(View.GONE);
			// The next show measures the speed from its own start.
			startTime = 0;
			
			resetHint();
		}
	}

}
