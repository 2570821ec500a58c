/*
 * Runnable that lets the fragment consume a back step first and hands the back press to
 * MainActivity only if handleBack returns false.
 */
package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.MainActivity;
import com.kyokux.lib.android.log.Logger;

class GoBackRunnable implements Runnable {

    final WebFragment.JsBridge owner;

    GoBackRunnable(WebFragment.JsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The fragment must be attached to a MainActivity when this runs, because of the cast
        // below.
        if (!owner.fragment.handleBack()) {
            Logger.debug("WebFragment", "fragment go back.");
            ((MainActivity) owner.fragment.getActivity()).handleBackPress();
        }
    }
}
