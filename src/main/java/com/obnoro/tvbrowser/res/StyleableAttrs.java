package com.obnoro.tvbrowser.res;

import com.obnoro.tvpicture.R;

/**
 * Styleable arrays of the app's custom views, handed on from R.
 */
public final class StyleableAttrs {

    /**
     * Index 0 is the default image and index 1 the error image (attrs.xml).
     */
    public static final int[] NetworkImageViewExpress = R.styleable.NetworkImageViewExpress;

    private StyleableAttrs() {
    }
}
