/*
 * Forwards SurfaceHolder lifecycle callbacks to the VideoFrameView's surfaceListener as codes: 1
 * when created, 2 when changed, 0 when destroyed. The format and size of a change are not passed
 * on. surfaceListener is read on each call, so events that arrive while it is null are dropped.
 */
package com.obnoro.tvbrowser.component;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final VideoFrameView videoFrameView;

    VideoSurfaceCallback(VideoFrameView videoFrameView) {
        this.videoFrameView = videoFrameView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (videoFrameView.surfaceListener != null) {
            videoFrameView.surfaceListener.onSurfaceEvent(2, holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (videoFrameView.surfaceListener != null) {
            videoFrameView.surfaceListener.onSurfaceEvent(1, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (videoFrameView.surfaceListener != null) {
            videoFrameView.surfaceListener.onSurfaceEvent(0, holder);
        }
    }
}
