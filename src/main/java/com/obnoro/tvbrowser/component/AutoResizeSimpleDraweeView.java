/*
 * Replaces Fresco's URI loading so that every setImageURI call builds a controller carrying one
 * shared ResizeControllerListener, which resizes this view to the final image's aspect ratio. Each
 * constructor calls initialize, creating that listener once per view. loadImage then attaches it
 * to each new controller and passes the current controller as the old one, so the builder can
 * reuse it.
 */
package com.obnoro.tvbrowser.component;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kyokux.lib.android.log.Logger;

public class AutoResizeSimpleDraweeView extends SimpleDraweeView {

    /**
     * Created in initialize and attached to every controller that loadImage builds.
     */
    private ControllerListener controllerListener = null;

    public AutoResizeSimpleDraweeView(Context context) {
        super(context);
        initialize();
    }

    public AutoResizeSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AutoResizeSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public AutoResizeSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initialize();
    }

    private void initialize() {
        Logger.log("AutoResizeSimpleDraweeView", "initialize");
        controllerListener = new ResizeControllerListener(this);
    }

    private void loadImage(Uri uri, Object callerContext) {
        Logger.log("AutoResizeSimpleDraweeView", "image url: " + uri.toString());
        // 获取控制器构造器，并绑定控制器事件监听器
        SimpleDraweeControllerBuilder controllerBuilder =
                getControllerBuilder().setUri(uri).setCallerContext(callerContext).setOldController(getController());
        // The listener can only be set on an AbstractDraweeControllerBuilder; with any other
        // builder the image still loads but the view is never resized.
        if (controllerBuilder instanceof AbstractDraweeControllerBuilder) {
            AbstractDraweeControllerBuilder abstractBuilder = (AbstractDraweeControllerBuilder) controllerBuilder;
            abstractBuilder.setControllerListener(controllerListener);
        }
        // Replacing the controller starts the request, and the listener fires when its final image
        // is set.
        setController(controllerBuilder.build());
    }

    @Override
    public void setImageURI(Uri uri) {
        loadImage(uri, null);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        loadImage(uri, callerContext);
    }
}
