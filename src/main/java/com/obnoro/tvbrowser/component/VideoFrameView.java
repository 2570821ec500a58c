package com.obnoro.tvbrowser.component;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.kyokux.lib.android.prefs.Preferences;

/**
 * Holds the video's SurfaceView, centred and sized by scale mode: 1 keeps the video's ratio inside
 * the frame, 0 fills it.
 */
public class VideoFrameView extends FrameLayout {

    /**
     * Surface events as codes: 1 created, 2 changed, 0 destroyed.
     */
    public interface SurfaceStateListener {
        void onSurfaceEvent(int type, SurfaceHolder holder);
    }

    SurfaceStateListener surfaceListener = null;
    private SurfaceView surfaceView = null;
    private int currentType = 1;

    public VideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSurfaceListener(SurfaceStateListener listener) {
        this.surfaceListener = listener;
    }

    /**
     * Puts in a new SurfaceView: the old surface reports destroyed and the new one created, so the
     * player fetched on this resume gets its display.
     */
    public void prepareSurface() {
        if (surfaceView != null) {
            removeView(surfaceView);
        }
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new VideoSurfaceCallback(this));
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * The aspect menu's choice, stored as key_video_size_type for the videos that follow.
     */
    public void applyScaleMode(int mode, Point videoSize) {
        Preferences.getInstance().putInt("key_video_size_type", mode);
        setVideoSize(mode, videoSize);
    }

    /**
     * The surface fills the frame unless the mode is 1 and both the video's and the frame's sizes
     * are known.
     */
    public void setVideoSize(int mode, Point videoSize) {
        currentType = mode;
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.MATCH_PARENT;
        if (mode == 1 && videoSize.x > 0 && videoSize.y > 0 && getWidth() > 0 && getHeight() > 0) {
            if (videoSize.x * getHeight() > videoSize.y * getWidth()) {
                width = getWidth();
                height = getWidth() * videoSize.y / videoSize.x;
            } else {
                width = getHeight() * videoSize.x / videoSize.y;
                height = getHeight();
            }
        }
        surfaceView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
    }
}
