/*
 * Selects a PagerStrip tab when it gains focus and passes its integer tag, the tab index, to the
 * strip's listener; losing focus changes nothing.
 */
package com.obnoro.tvbrowser.component;

import android.view.View;
import android.widget.TextView;

class TabFocusListener implements View.OnFocusChangeListener{

    final PagerStrip strip;

    TabFocusListener(PagerStrip pagerStrip) {
        strip = pagerStrip;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            strip.setTabSelected((TextView) v, true);
            if (strip.stripChangeListener != null) {
                strip.stripChangeListener.onTabSelected((Integer) v.getTag());
            }
        }
    }

}
