/*
 * Key hooks a page offers: key events, boundary checks and back presses.
 */
package com.obnoro.tvbrowser.fragment;

import android.view.KeyEvent;

public interface KeyHandler {

    boolean handleKeyEvent(KeyEvent event);

    boolean isFocusAtBoundary(int direction);

    boolean handleBackKey(int keyCode);
}
