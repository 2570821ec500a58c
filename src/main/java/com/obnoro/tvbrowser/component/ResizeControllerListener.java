/*
 * Resizes an AutoResizeSimpleDraweeView once Fresco reports its final image. The new layout size
 * keeps the image's aspect ratio within the available width and, when the view's height is
 * measured, within that height. The width is the view's measured width, or else
 * MainFragment.recordedWidth, or else the measured width of the nearest ancestor above 1. The
 * first usable width is stored in MainFragment so that views laid out later can reuse it.
 */
package com.obnoro.tvbrowser.component;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.obnoro.tvbrowser.fragment.MainFragment;
import com.kyokux.lib.android.log.Logger;

class ResizeControllerListener extends BaseControllerListener {

    final AutoResizeSimpleDraweeView imageView;

    ResizeControllerListener(AutoResizeSimpleDraweeView view) {
        imageView = view;
    }

    public void resizeToImage(String id, ImageInfo imageInfo, Animatable anim) {
        // A detached view is skipped, since the new size is applied through its parent.
        if (imageView.getParent() == null) return;

        int imageViewWidth = imageView.getMeasuredWidth();
        int imageViewHeight = imageView.getMeasuredHeight();
        Logger.log("AutoResizeSimpleDraweeView", "image size: " + imageInfo.getWidth() + "," + imageInfo.getHeight());
        Logger.log("AutoResizeSimpleDraweeView",  "self size: " + imageViewWidth + "," + imageViewHeight);

        View parent = imageView;
        int maxWidth = imageViewWidth;

        // 记录首次测得的宽度，供宽度未测出时使用
        if (MainFragment.recordWidthPending && maxWidth > 1) {
            MainFragment.recordWidthPending = false;
            MainFragment.recordedWidth = maxWidth;
        }

        // A width of 0 or 1 means not yet measured, so the recorded width is used, or until one is
        // recorded each ancestor's in turn. The loop stops once that exceeds 1 or no View ancestor
        // remains.
        while (maxWidth <= 1 && parent.getParent() instanceof View) {
            parent = (View) parent.getParent();
            if (parent == null) break;
            maxWidth = MainFragment.recordedWidth > 1 ? MainFragment.recordedWidth : parent.getMeasuredWidth();
            Logger.log("AutoResizeSimpleDraweeView", "parent width: " + maxWidth);
        }
        // Height follows the image's aspect ratio, for example an 800x600 image with maxWidth 400
        // gives 600*400/800 = 300.
        int maxHeight = imageInfo.getHeight() * maxWidth / imageInfo.getWidth();

        // If that is taller than the measured view, both sides are scaled to fit; continuing the
        // example with height 200, width becomes 400*200/300 = 266 and height 200.
        if (imageViewHeight > 1 && maxHeight > imageViewHeight) {
            maxWidth = maxWidth * imageViewHeight / maxHeight;
            maxHeight = imageViewHeight;
        }
        Logger.log("AutoResizeSimpleDraweeView",  "adjusted size: " + maxWidth + "," + maxHeight);
        ViewGroup.LayoutParams lpr = imageView.getLayoutParams();
        // A view with no layout params gets new ones; otherwise the existing object is changed in
        // place before updateViewLayout applies it.
        if (lpr == null) {
            lpr = new ViewGroup.LayoutParams(maxWidth, maxHeight);
        } else {
            lpr.width = maxWidth;
            lpr.height = maxHeight;
        }
        ((ViewGroup) imageView.getParent()).updateViewLayout(imageView, lpr);
    }

    /**
     * The image info object is cast to ImageInfo.
     */
    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        resizeToImage(id, (ImageInfo) imageInfo, anim);
    }
}
