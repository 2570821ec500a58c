/*
 * Removes the click marker from the mouse controller's container once its zoom animation ends. The
 * start and repeat callbacks do nothing.
 */
package com.obnoro.tvbrowser.remote;

import android.view.animation.Animation;

import com.obnoro.tvpicture.R;

class ClickTipAnimationListener implements Animation.AnimationListener {

    final MouseController mouseController;

    ClickTipAnimationListener(MouseController ctrl) {
        mouseController = ctrl;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The tip is looked up by id at the end of the animation, so whichever click tip view is
        // attached at that moment is removed.
        mouseController.container.removeView(
                mouseController.container.findViewById(R.id.view_mouse_click_tip));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
