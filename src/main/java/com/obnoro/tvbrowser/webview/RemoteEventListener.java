/*
 * Receives edge-reached events from the fragment's MouseController. While a WebView exists, it
 * posts a RemoteScrollRunnable through UIRunner so the page scrolls one step that way.
 */
package com.obnoro.tvbrowser.webview;

import com.obnoro.tvbrowser.remote.EdgeListener;
import com.obnoro.tvbrowser.tvpluginframework.UIRunner;
import com.kyokux.lib.common.Direction;

class RemoteEventListener implements EdgeListener {
    final WebFragment webFragment;

    RemoteEventListener(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    @Override
    public void onEdgeReached(Direction direction) {
        // RemoteScrollRunnable checks the WebView again, because the posted task runs after this
        // check.
        if(this.webFragment.webView != null) {
            UIRunner.post(new RemoteScrollRunnable(this, direction));
        }

    }
}
