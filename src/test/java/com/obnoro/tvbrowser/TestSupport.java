package com.obnoro.tvbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.stubs.StandInServer;

import java.io.File;
import java.lang.reflect.Field;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/** Test host helpers: the stand-in server as proxy, main-looper pumping, the started home page. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server and points the JVM proxy at it; stop it with stopServer. */
    public static StandInServer startServer() throws Exception {
        forgetEarlierRequests();
        StandInServer server = new StandInServer();
        server.start();
        server.useAsProxy(true);
        return server;
    }

    /**
     * The app's request queues live for the whole JVM, but Robolectric drops the main looper's messages
     * between tests. Volley 1.0 holds a request back while one with the same URL is in flight, until that
     * one's delivery has run on the main looper; so a request an earlier test left in flight would hold
     * back the same request of every later test. They are cancelled and forgotten here.
     */
    private static void forgetEarlierRequests() throws Exception {
        Field waiting = RequestQueue.class.getDeclaredField("mWaitingRequests");
        waiting.setAccessible(true);
        for (String name : new String[] {"primaryQueue", "secondaryQueue", "tertiaryQueue"}) {
            Field field = RequestQueueHolder.class.getDeclaredField(name);
            field.setAccessible(true);
            RequestQueue queue = (RequestQueue) field.get(RequestQueueHolder.INSTANCE);
            if (queue != null) {
                queue.cancelAll(request -> true);
                Map<?, ?> inFlight = (Map<?, ?>) waiting.get(queue);
                synchronized (inFlight) {
                    inFlight.clear();
                }
            }
        }
    }

    public static void stopServer(StandInServer server) throws Exception {
        server.useAsProxy(false);
        server.stop();
    }

    /** Runs the main looper (network answers are posted to it) until the condition holds, 10 s at most. */
    public static boolean pumpUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            runDue();
            Thread.sleep(10);
        }
        runDue();
        return condition.getAsBoolean();
    }

    /** At most this many tasks a runDue runs; the start command runs fewer, so that a step stays short. */
    static int dueTasks = 10_000;

    /** Runs what is due on the main looper, boundedly: the download list re-posts its refresh at once. */
    static void runDue() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < dueTasks && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /** Launches the launcher activity and lets the splash time pass: the home page is on screen. */
    public static MainActivity startHome() throws InterruptedException {
        // The cache path is fixed when its class loads, so an earlier test's tab list would be read.
        new File(MainContents.CACHE_FILE_PATH).delete();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The splash's 3 s pass on the looper's clock; the tab-list prefetch needs real time first.
        pumpUntil(() -> new File(MainContents.CACHE_FILE_PATH).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        pumpUntil(() -> "MAIN".equals(activity.getCurrentFragment().getPageName()));
        return activity;
    }

    /** Thrown in place of the JVM's exit while trapExit runs. */
    public static class ExitTrapped extends SecurityException {
    }

    /**
     * Runs the action and tells whether the program asked to end its process (System.exit, as it
     * exits on a device); the test JVM goes on.
     */
    @SuppressWarnings("removal")
    public static boolean trapExit(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitTrapped();
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitTrapped) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Undoes the app's download shutdown at exit for the tests that follow in this JVM. */
    public static void restartDownloads() throws Exception {
        Field shutdown = DownloadManager.class.getDeclaredField("shutdown");
        shutdown.setAccessible(true);
        shutdown.setBoolean(DownloadManager.INSTANCE, false);
        Field executor = DownloadManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        executor.set(DownloadManager.INSTANCE, new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));
    }

    /**
     * What the view root does with a key on a device: the window's views get it first; an unhandled
     * D-pad key moves the focus (or gives the first focus). Returns whether the window handled it.
     */
    public static boolean pressKey(View root, int keyCode) {
        boolean handled = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        if (!handled && direction != 0) {
            View focused = root.findFocus();
            if (focused == null) {
                root.restoreDefaultFocus();
            } else {
                View next = FocusFinder.getInstance().findNextFocus((ViewGroup) root, focused, direction);
                if (next != null) {
                    next.requestFocus(direction);
                }
            }
        }
        runDue();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        runDue();
        return handled;
    }

    /**
     * Android creates each SurfaceView's surface once it is shown and destroys it once it is hidden;
     * Robolectric leaves that to the host. Does so for every SurfaceView in the view's tree.
     */
    public static void surfaces(View view, boolean created) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (created) {
                    callback.surfaceCreated(holder);
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), created);
            }
        }
    }

    /** Sends one key press (down and up) through the activity, as the remote does. */
    public static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        runDue();
    }

    /** The text of the latest toast (the app's toasts are a view with the text last); null when none. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        ViewGroup layout = (ViewGroup) toast.getView();
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    /** Opens the page's menu with MENU and returns its item with the label. */
    public static View menuItem(MainActivity activity, String label) {
        press(activity, KeyEvent.KEYCODE_MENU);
        Dialog menu = ShadowDialog.getLatestDialog();
        if (menu == null || !menu.isShowing()) {
            throw new AssertionError("no menu");
        }
        ViewGroup grid = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(((TextView) grid.getChildAt(i)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no menu item " + label);
    }
}
