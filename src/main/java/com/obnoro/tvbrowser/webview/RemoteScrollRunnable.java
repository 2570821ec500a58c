/*
 * Scrolls the fragment's WebView one step (scrollStepX or scrollStepY, a third of the screen, set
 * in onCreateView) in the given direction. Each direction first tests whether a full step would
 * pass zero or the largest offset. If it would, it scrolls only the remaining distance, so the
 * offset lands exactly on that edge.
 */
package com.obnoro.tvbrowser.webview;

import com.kyokux.lib.common.Direction;

class RemoteScrollRunnable implements Runnable {
    final RemoteEventListener owner;
    final Direction direction;

    RemoteScrollRunnable(RemoteEventListener owner, Direction direction) {
        this.owner = owner;
        this.direction = direction;
    }

    @Override
    public void run() {
        if(this.owner.webFragment.webView != null) {
            switch(this.direction) {
                case DOWN:
                    // The largest Y offset is the vertical range minus the view height. With range
                    // 3000 and height 1080 the limit is 1920. At scrollY 1500 with step 360, 1860
                    // ≤ 1920, so a full step is taken. At scrollY 1700, 2060 > 1920, so it scrolls
                    // by 220.
                    if(this.owner.webFragment.webView.getScrollY() + this.owner.webFragment.scrollStepY > this.owner.webFragment.webView.computeVerticalScrollRange() - this.owner.webFragment.webView.getHeight()) {
                        this.owner.webFragment.webView.scrollBy(0, this.owner.webFragment.webView.computeVerticalScrollRange() - this.owner.webFragment.webView.getHeight() - this.owner.webFragment.webView.getScrollY());
                    } else {
                        this.owner.webFragment.webView.scrollBy(0, this.owner.webFragment.scrollStepY);
                    }
                    break;
                case LEFT:
                    // Near the left edge it moves back only by the current X offset. With scrollX
                    // 200 and step 640, 200 − 640 < 0, so it scrolls by −200 and lands at 0.
                    if(this.owner.webFragment.webView.getScrollX() - this.owner.webFragment.scrollStepX < 0) {
                        this.owner.webFragment.webView.scrollBy(-this.owner.webFragment.webView.getScrollX(), 0);
                    } else {
                        this.owner.webFragment.webView.scrollBy(-this.owner.webFragment.scrollStepX, 0);
                    }
                    break;
                case RIGHT:
                    // Same clamp as DOWN, with the horizontal range minus the view width as the
                    // rightmost offset.
                    if(this.owner.webFragment.webView.getScrollX() + this.owner.webFragment.scrollStepX > this.owner.webFragment.webView.computeHorizontalScrollRange() - this.owner.webFragment.webView.getWidth()) {
                        this.owner.webFragment.webView.scrollBy(this.owner.webFragment.webView.computeHorizontalScrollRange() - this.owner.webFragment.webView.getWidth() - this.owner.webFragment.webView.getScrollX(), 0);
                    } else {
                        this.owner.webFragment.webView.scrollBy(this.owner.webFragment.scrollStepX, 0);
                    }
                    break;
                case UP:
                    // Upward version of LEFT: a step that would pass the top is cut to the current
                    // Y offset, so scrollY ends at 0.
                    if(this.owner.webFragment.webView.getScrollY() - this.owner.webFragment.scrollStepY < 0) {
                        this.owner.webFragment.webView.scrollBy(0, -this.owner.webFragment.webView.getScrollY());
                    } else {
                        this.owner.webFragment.webView.scrollBy(0, -this.owner.webFragment.scrollStepY);
                    }
            }
        }

    }
}
