/*
 * Extends ProgressBar to draw a head image on top of the standard drawing, placed where the
 * progress reaches. The head bitmap is decoded once per instance, and the two rects are reused on
 * every draw.
 */
package com.obnoro.tvbrowser.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.obnoro.tvpicture.R;

public class MyProgressbar extends ProgressBar {
	private Bitmap headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_progress_bar_head);
	private Rect srcRect = new Rect();
	private Rect destRect = new Rect();

	public MyProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgressbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyProgressbar(Context context) {
		super(context);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = headBitmap.getWidth();
		srcRect.bottom = headBitmap.getHeight();
		// The position assumes progress on a 0 to 100 scale: a width of 400 at progress 25 puts
		// the head's left edge at 100 and its right edge at 100 plus the bitmap width, stretched
		// to the full view height.
		destRect.left = (int) ((getWidth() )* ((float) getProgress() / 100));
		destRect.top = 0;
		destRect.right = (int) ((getWidth()) * ((float) getProgress() / 100) + headBitmap.getWidth());
		destRect.bottom = getHeight();
		Log.e("EE", "src.left " + srcRect.left);
		canvas.drawBitmap(headBitmap, srcRect, destRect, null);

	}

}
