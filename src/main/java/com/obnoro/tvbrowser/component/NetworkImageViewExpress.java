/*
 * A Volley NetworkImageView that takes its default and error images from styled attributes, can
 * show a locally supplied bitmap, and tells a listener about each bitmap it sets. While attached
 * to a window it registers a ConnectivityReceiver that updates networkUnavailable. Once a local
 * bitmap is given, onLayout reapplies it after every superclass layout, so it replaces whatever
 * the network load put there.
 */
package com.obnoro.tvbrowser.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.obnoro.tvbrowser.res.StyleableAttrs;

public class NetworkImageViewExpress extends NetworkImageView {

    public interface ImageSetListener {
        public void onImageSet(Bitmap bitmap, NetworkImageViewExpress imageView);
    }

    /**
     * Package-private because ConnectivityReceiver writes it.
     */
    boolean networkUnavailable = false;
    private boolean hasLocalBitmap = false;
    private Bitmap localBitmap = null;
    private ImageSetListener imageListener = null;

    private final BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    public NetworkImageViewExpress(Context context) {
        this(context, null);
    }

    public NetworkImageViewExpress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public NetworkImageViewExpress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableAttrs.NetworkImageViewExpress, 0, 0);
        try {
            // Attribute 0 gives the default image and attribute 1 the error image; a missing
            // attribute yields resource id 0.
            setDefaultImageResId(typedArray.getResourceId(0, 0));
            setErrorImageResId(typedArray.getResourceId(1, 0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling in finally returns the TypedArray even when a setter throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter ifilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Context ctx = getContext();
        if (ctx != null) {
            ctx.registerReceiver(connectivityReceiver, ifilter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering pairs with the registration in onAttachedToWindow; any exception is
        // printed rather than thrown.
        try {
            Context ctx = getContext();
            if (ctx != null) {
                ctx.unregisterReceiver(connectivityReceiver);
            }
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int buttom) {
        super.onLayout(changed, left, top, right, buttom);
        // Reapplied on every layout, which also fires the image listener each time.
        if (hasLocalBitmap) {
            NetworkImageViewExpress.this.setImageBitmap(localBitmap);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The listener sees the bitmap before the superclass displays it.
        if (imageListener != null) {
            imageListener.onImageSet(bm, this);
        }
        super.setImageBitmap(bm);
    }

    public void setImageListener(ImageSetListener listener) {
        imageListener = listener;
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so a local bitmap once set cannot be cleared here;
        // requestLayout leads to onLayout, which applies it.
        if (bitmap != null) {
            hasLocalBitmap = true;
            localBitmap = bitmap;
            requestLayout();
        }
    }
}
