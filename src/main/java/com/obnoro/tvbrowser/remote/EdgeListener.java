/*
 * Callback told in which direction the remote cursor hit a container bound.
 */
package com.obnoro.tvbrowser.remote;

import com.kyokux.lib.common.Direction;

public interface EdgeListener {
    void onEdgeReached(Direction direction);
}
