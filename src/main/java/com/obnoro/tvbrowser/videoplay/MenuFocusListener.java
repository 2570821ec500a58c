/*
 * Zooms a grid menu item in when it gains focus and out when it loses it, loading the animation
 * with the dialog's context.
 */
package com.obnoro.tvbrowser.videoplay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnoro.tvpicture.R;

class MenuFocusListener implements View.OnFocusChangeListener {
    final GridMenuDialog dialog;

    MenuFocusListener(GridMenuDialog gridMenuDialog) {
        this.dialog = gridMenuDialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Raised first so the enlarged item draws over its neighbours.
        v.bringToFront();
        Animation anim = AnimationUtils.loadAnimation(this.dialog.getContext(), hasFocus ? R.anim.zoomin_20_center : R.anim.zoomout_20_center);
        v.startAnimation(anim);
    }
}
