/*
 * Base for remote controllers. Subclasses supply showing, hiding, signal handling and restoring
 * visibility, and read the single edge listener that callers set here.
 */
package com.obnoro.tvbrowser.remote;

public abstract class RemoteController {
    /**
     * Null until set. MouseController checks for null before notifying.
     */
    private EdgeListener listener = null;

    public final void setListener(EdgeListener listener) {
        this.listener = listener;
    }

    final EdgeListener getListener() {
        return listener;
    }

    public abstract boolean isShowing();

    public abstract void show();

    public abstract void hide();

    public abstract void handleSignal(AbsSignal signal);

    public abstract void restoreVisibility();
}
