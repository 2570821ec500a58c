/*
 * Drives an on-screen mouse cursor from D-pad key signals over a FrameLayout container and injects
 * matching pointer events into the window. handleSignal routes key signals to onKeyEvent, which
 * sizes each move with accelerateStep and applies it through moveBy. updatePosition then clamps at
 * the bounds, notifies the edge listener, redraws the cursor and edge tip, and posts a
 * MouseMoveTask, while Enter or center posts a MouseClickTask instead. Both tasks read position,
 * titleBarOffset and instrumentation from this object on a background handler thread.
 */
package com.obnoro.tvbrowser.remote;

import android.app.Instrumentation;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.obnoro.tvbrowser.content.WebConfigManager;
import com.obnoro.tvbrowser.util.CommonUtils;
import com.obnoro.tvpicture.R;
import com.kyokux.lib.android.prefs.Preferences;
import com.kyokux.lib.android.log.Logger;
import com.kyokux.lib.android.util.DeviceInfo;
import com.kyokux.lib.common.Direction;
import com.kyokux.lib.model.Size;

public final class MouseController extends RemoteController {

    /**
     * Base horizontal step is one forty-fifth of the screen width, rounded to the nearest pixel
     * and computed once at class load: a 1920 px width gives 42.67 plus 0.5, truncated to 43.
     */
    private static final int horizontalStep = (int) (DeviceInfo.getScreenSize().x / 45.0F + 0.5);
    /**
     * Base vertical step is one twenty-eighth of the screen height left after the title bar
     * dimension, truncated rather than rounded.
     */
    private static final int verticalStep = (int) ((DeviceInfo.getScreenSize().y - CommonUtils
                    .appContext.getResources().getDimension(R.dimen.height_title_bar))
            / 28.0F);
    /**
     * Intrinsic size of the edge tip background, measured only when that view is inflated and
     * reused on later updates.
     */
    private Size edgeTipSize;
    /**
     * Shared with the click and move tasks, which inject events through it on the handler thread.
     */
    Instrumentation instrumentation;
    private boolean visible = false;
    /**
     * keyCode, repeatCount, lastKeyTime and repeatStartTime together track the current series of
     * repeated presses for accelerateStep. keyCode also tells updatePosition which bound to clamp.
     */
    private int keyCode = -1;
    private int repeatCount = 0;
    private long lastKeyTime = 0;
    /**
     * Start of the hold at a bound, or -1 when no hold is running.
     */
    private long repeatStartTime = -1;
    /**
     * Time of the last edge notification, -1 until the first one, read by canNotifyEdge.
     */
    private long lastEdgeEventTime = -1;
    /**
     * Added to y by both injection tasks, since position is measured inside the container and the
     * title bar sits above it.
     */
    int titleBarOffset = 0;
    /**
     * Cursor's top-left corner in container pixels, null until the first successful show.
     */
    Point position;
    private View cursorView = null;
    ViewGroup container = null;
    /**
     * Runs the injection tasks one at a time, in the order they were posted, on a dedicated
     * background thread.
     */
    private Handler handler = null;

    public MouseController(ViewGroup container) {
        this.container = container;
        cursorView = createCursorView();

        HandlerThread handlerThread = new HandlerThread("MouseController");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        instrumentation = new Instrumentation();
        // Title bar height in pixels when the web config reports a title, otherwise 0.
        titleBarOffset = WebConfigManager.INSTANCE.hasWebViewTitle() ? this.container
                .getContext().getResources().getDimensionPixelSize(R.dimen.height_title_bar) : 0;
    }

    /**
     * Returns how far to move for one press. A first press, or one after a pause over 200ms, gets
     * the base step, and so does the second quick press. The third to fifth quick presses get
     * three times the step, and the sixth onward five times. Within a quick series, when the
     * distance to the bound is under one step it returns 0 for 600ms from the first such press,
     * then moves again. Example: with step 43, six quick right presses far from the edge move 43,
     * 43, 129, 129, 129, 215.
     */
    private int accelerateStep(int keyCode, int step, int distance) {
        long curKeyTime = SystemClock.uptimeMillis();
        // Switching direction starts a new series and clears any running hold.
        if (keyCode != this.keyCode) {
            this.keyCode = keyCode;
            repeatCount = 1;
            lastKeyTime = curKeyTime;
            repeatStartTime = -1;
        } else {
            // new key series start if interval is over 200ms.
            if ((curKeyTime - lastKeyTime) > 200) {
                repeatCount = 1;
                lastKeyTime = curKeyTime;
                repeatStartTime = -1;
            } else {
                // A quick repeat continues the series. repeatStartTime is not reset here, so once
                // a hold has elapsed, later presses near the bound move at once.
                lastKeyTime = curKeyTime;
                repeatCount++;
                // Near the bounds, hold the cursor still for 600ms before moving on.
                if (distance < step) {
                    if (repeatStartTime < 0) {
                        repeatStartTime = SystemClock.uptimeMillis();
                        return 0;
                    }
                    if (SystemClock.uptimeMillis() - repeatStartTime < 600) {
                        return 0;
                    }
                }

                // Vertical moves close to the bounds keep the base step.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Within seven steps of the top or bottom bound a vertical move is not
                    // accelerated: with step 30, any distance under 210 px gives 30 however long
                    // the key is held.
                    if (distance < step * 7) {
                        return step;
                    }
                }
                // speed up
                if (repeatCount > 2 && repeatCount <= 5) {
                    step *= 3;
                } else if (repeatCount > 5) {
                    step *= 5;
                }
            }
        }
        return step;
    }

    private void onKeyEvent(KeySignal keySignal) {
        // The distance passed to accelerateStep runs from the cursor's top-left to the bound in
        // the key's direction: position.x for left, width minus x for right, and likewise for y.
        switch (keySignal.getKeyEvent().getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveBy(-accelerateStep(KeyEvent.KEYCODE_DPAD_LEFT, horizontalStep,
                        position.x), 0);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveBy(accelerateStep(KeyEvent.KEYCODE_DPAD_RIGHT, horizontalStep,
                        container.getWidth() - position.x), 0);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                moveBy(0, -accelerateStep(KeyEvent.KEYCODE_DPAD_UP, verticalStep, position.y));
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveBy(0,
                        accelerateStep(KeyEvent.KEYCODE_DPAD_DOWN, verticalStep,
                                container.getHeight() - position.y));
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // The tip is drawn at once on this thread, while the tap is queued behind any
                // pending move tasks on the handler thread.
                updateClickTip();
                handler.post(new MouseClickTask(this));
                break;
            default:
                break;
        }
    }

    /**
     * Clamps only the bound that matches the last key's direction, then fires the edge listener
     * for it at most once per 500ms. While hidden it returns at once, so a move made then changes
     * position without clamping or redraw.
     */
    private void updatePosition() {
        if (!visible) {
            return;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && position.x >= container.getWidth()) {
            position.x = container.getWidth();
            if (getListener() != null && canNotifyEdge()) {
                getListener().onEdgeReached(Direction.RIGHT);
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && position.x <= 0) {
            position.x = 0;
            if (getListener() != null && canNotifyEdge()) {
                getListener().onEdgeReached(Direction.LEFT);
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position.y >= container.getHeight()) {
            position.y = container.getHeight();
            if (getListener() != null && canNotifyEdge()) {
                getListener().onEdgeReached(Direction.DOWN);
            }
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position.y <= 0) {
            position.y = 0;
            if (getListener() != null && canNotifyEdge()) {
                getListener().onEdgeReached(Direction.UP);
            }
        }

        // The edge tip is placed from the clamped position, before the cursor's own layout is
        // updated.
        updateEdgeTip();

        FrameLayout.LayoutParams cursorViewParams =
                (FrameLayout.LayoutParams) cursorView.getLayoutParams();
        cursorViewParams.leftMargin = position.x;
        cursorViewParams.topMargin = position.y;
        container.updateViewLayout(cursorView, cursorViewParams);

        // A hover event follows each redraw so the content sees the pointer at its new spot.
        handler.post(new MouseMoveTask(this));

    }

    /**
     * Returns true and records the time when no notification happened in the last 500ms. It is
     * only reached when a listener is set, so without one the throttle never advances.
     */
    private boolean canNotifyEdge() {
        boolean isInInterval =
                lastEdgeEventTime > 0 && SystemClock.uptimeMillis() - lastEdgeEventTime < 500;
        if (isInInterval) {
            return false;
        }
        lastEdgeEventTime = SystemClock.uptimeMillis();
        return true;
    }

    /**
     * Shows the expanding click marker near the cursor, reusing the one view found by id. When
     * hidden, it only removes that view.
     */
    private void updateClickTip() {
        View clickTipView = container.findViewById(R.id.view_mouse_click_tip);
        if (!visible) {
            container.removeView(clickTipView);
            return;
        }

        if (clickTipView == null) {
            clickTipView = View.inflate(container.getContext(), R.layout.item_mouse_click_tip,
                    null);
        }
        if (clickTipView.getParent() == null) {
            container.addView(clickTipView);
        }
        // Stops a running zoom so that a quick second click plays the new animation from its
        // start.
        clickTipView.clearAnimation();

        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) clickTipView.getLayoutParams();
        // Offsets the tip up and to the left of the cursor's last laid-out bounds rather than
        // position: a 45 px wide cursor at left 500 gives 500 - 72 = 428.
        layoutParams.leftMargin = (int) (cursorView.getLeft() - cursorView.getWidth() * 1.6);
        layoutParams.topMargin = (int) (cursorView.getTop() - cursorView.getHeight() * 1.1);
        layoutParams.width = (int) (CommonUtils.scale * 179);
        layoutParams.height = (int) (CommonUtils.scale * 179);
        container.updateViewLayout(clickTipView, layoutParams);

        Animation animation = AnimationUtils.loadAnimation(container.getContext(),
                R.anim.zoomin_1_center);
        animation.setDuration(300);
        clickTipView.startAnimation(animation);
        // The listener removes the tip by id once the 300ms zoom ends.
        animation.setAnimationListener(new ClickTipAnimationListener(this));

    }

    /**
     * Draws a marker centred on the cursor's top-left point whenever that point lies on the right
     * or bottom bound. It removes the marker otherwise, or while hidden.
     */
    private void updateEdgeTip() {
        if (!visible) {
            container.removeView(container.findViewById(R.id.view_mouse_edge_tip));
            Logger.log("MouseController", "remove edge tip view, mouse not showing.");
            return;
        }

        boolean edge = position.x == container.getWidth() || position.y == container.getHeight();
        Logger.log("MouseController", "show edge tip view, is edge: " + edge);
        if (edge) {
            View view = container.findViewById(R.id.view_mouse_edge_tip);

            if (view == null) {
                view = View.inflate(container.getContext(), R.layout.item_mouse_edge_tip, null);
                // The size is read from the drawable only when the view is first inflated, and an
                // attached tip keeps the stored size.
                edgeTipSize = new Size(view.getBackground()
                        .getIntrinsicWidth(), view.getBackground().getIntrinsicHeight());
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = edgeTipSize.getWidth();
            params.height = edgeTipSize.getHeight();
            // Centres the tip on the cursor point: a 60 px wide tip at x 1920 gets a left margin
            // of 1890.
            params.leftMargin = position.x - edgeTipSize.getWidth() / 2;
            params.topMargin = position.y - edgeTipSize.getHeight() / 2;
            // A tip still attached from an earlier update is only re-laid out.
            if (view.getParent() == null) {
                container.addView(view, params);
            } else {
                container.updateViewLayout(view, params);
            }
        } else {
            container.removeView(container.findViewById(R.id.view_mouse_edge_tip));
        }
    }

    private View createCursorView() {
        View view = new View(container.getContext());
        view.setBackgroundResource(R.drawable.ic_beauty_mouse);
        return view;
    }

    @Override
    public boolean isShowing() {
        return visible;
    }

    @Override
    public void show() {
        Logger.log("MouseController", "show.");
        if (visible) {
            Logger.log("MouseController", "abort already showing.");
            return;
        }

        // Needs a laid-out container, because the starting centre and every later clamp read its
        // width and height.
        if (this.container == null || (this.container.getWidth() == 0 ||
                this.container.getHeight() == 0)) {
            Logger.log("MouseController", "abort parent invalid.");
            return;
        }

        // Position is kept across hide and show, so the cursor reappears where it was; only the
        // first show centres it.
        if (position == null) {
            position = new Point(this.container.getWidth() / 2, this.container.getHeight() / 2);
        }
        FrameLayout.LayoutParams cursorViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cursorViewParams.leftMargin = position.x;
        cursorViewParams.topMargin = position.y;
        // The cursor is 45 by 57 pixels at scale 1, multiplied by CommonUtils.scale.
        cursorViewParams.width = (int) (45 * CommonUtils.scale);
        cursorViewParams.height = (int) (57 * CommonUtils.scale);
        container.addView(cursorView, cursorViewParams);

        visible = true;
        // restoreVisibility reads this stored flag back.
        Preferences.getInstance().putBoolean("key_pre_mouse_visiable", true);
        // Adds the edge tip at once if the kept position lies on a bound.
        updateEdgeTip();
    }

    @Override
    public void hide() {
        Logger.log("MouseController", "hide.");
        if (!visible) {
            Logger.log("MouseController", "abort already hiding.");
            return;
        }

        container.removeView(cursorView);
        visible = false;
        Preferences.getInstance().putBoolean("key_pre_mouse_visiable", false);
        // Both tips are refreshed after visible turns false, so they are removed rather than
        // redrawn.
        updateEdgeTip();
        updateClickTip();
    }

    @Override
    public void restoreVisibility() {
        // With no stored flag, the cursor defaults to shown.
        boolean enable = Preferences.getInstance()
                .getBoolean("key_pre_mouse_visiable", true);
        if (enable) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void handleSignal(AbsSignal signal) {
        // Only key signals are acted on; other signal types are ignored.
        if (signal instanceof KeySignal) {
            final KeySignal keySignal = (KeySignal) signal;
            cursorView.requestFocus();
            onKeyEvent(keySignal);
        }
    }

    /**
     * Offsets the position and then redraws. It needs a prior successful show, because position is
     * null until then.
     */
    public void moveBy(int x, int y) {
        position.offset(x, y);
        updatePosition();
    }
}
