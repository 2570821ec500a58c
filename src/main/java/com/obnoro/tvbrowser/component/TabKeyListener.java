/*
 * Handles D-pad keys on PagerStrip tabs and returns true to consume a key. Left on the first tab,
 * right on the last tab and up on any tab are consumed, which keeps focus from leaving the strip
 * that way. Down marks the tab selected but is not consumed, so focus can still move below.
 */
package com.obnoro.tvbrowser.component;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

class TabKeyListener implements View.OnKeyListener {

    final PagerStrip strip;

    TabKeyListener(PagerStrip pagerStrip) {
        strip = pagerStrip;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The tag is the index that createTab set on the tab.
        int tag = (Integer) v.getTag();
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (tag == 0) {
                    ret = true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (tag == strip.tabCount - 1) {
                    ret = true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                strip.setTabSelected((TextView) v, true);
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                ret = true;
                break;
        }
        return ret;
    }

}
