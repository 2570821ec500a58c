/*
 * Injects one hover-move event at the mouse controller's cursor, with y shifted by the title bar
 * offset, so the content tracks the pointer. It is queued after every redraw, and any exception is
 * printed and dropped.
 */
package com.obnoro.tvbrowser.remote;

import android.os.SystemClock;
import android.view.MotionEvent;

class MouseMoveTask implements Runnable {

    final MouseController mouseController;

    MouseMoveTask(MouseController mouseController) {
        this.mouseController = mouseController;
    }

    @Override
    public void run() {
        try {
            // Down time and event time are both the current time, since a hover involves no press.
            MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_HOVER_MOVE,
                    mouseController.position.x,
                    mouseController.position.y + mouseController.titleBarOffset, 0);
            mouseController.instrumentation.sendPointerSync(motionEvent);
            motionEvent.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
