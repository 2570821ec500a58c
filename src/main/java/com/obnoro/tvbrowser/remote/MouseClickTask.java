/*
 * Simulates a tap at the mouse controller's cursor by injecting a down event and then an up event
 * through its Instrumentation, with y shifted by the title bar offset. It runs as a task on the
 * controller's handler thread. Any exception from the injection is printed and the task ends.
 */
package com.obnoro.tvbrowser.remote;

import android.os.SystemClock;
import android.view.MotionEvent;

class MouseClickTask implements Runnable {

    final MouseController mouseController;

    MouseClickTask(MouseController ctrl) {
        mouseController = ctrl;
    }

    @Override
    public void run() {
        try {
            long uptimeMillis = SystemClock.uptimeMillis();
            MotionEvent downEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis,
                    MotionEvent.ACTION_DOWN, mouseController.position.x,
                    mouseController.position.y + mouseController.titleBarOffset, 0);
            // Each event is recycled right after its synchronous send returns.
            mouseController.instrumentation.sendPointerSync(downEvent);
            downEvent.recycle();
            // Both events share one down time, and the up event's time is 20ms later, so the
            // result is a short press.
            MotionEvent upEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis + 20,
                    MotionEvent.ACTION_UP, mouseController.position.x,
                    mouseController.position.y + mouseController.titleBarOffset, 0);
            mouseController.instrumentation.sendPointerSync(upEvent);
            upEvent.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
