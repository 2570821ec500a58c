package com.obnoro.tvbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.stubs.StandInServer;

import java.io.File;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Test host helpers: the stand-in server as proxy, main-looper pumping, the started home page. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in server and points the JVM proxy at it; stop it with stopServer. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer();
        server.start();
        server.useAsProxy(true);
        return server;
    }

    public static void stopServer(StandInServer server) throws Exception {
        server.useAsProxy(false);
        server.stop();
    }

    /** Runs the main looper (network answers are posted to it) until the condition holds, 10 s at most. */
    public static boolean pumpUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Launches the launcher activity and lets the splash time pass: the home page is on screen. */
    public static MainActivity startHome() throws InterruptedException {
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
        } catch (ExitTrapped e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Sends one key press (down and up) through the activity, as the remote does. */
    public static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
