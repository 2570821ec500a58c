package com.obnoro.tvbrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.stubs.StandInWebView;
import com.obnoro.tvbrowser.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): the host part only. It launches the launcher activity with the stand-in
 * servers, lets the splash pass, replays -Dkeys (KeyEvent.KEYCODE_* names without the prefix, or
 * text:WORDS for the focused edit field), and after each step prints what is on screen and writes
 * target/start/step-N.png. Activities the app starts are started as Android would (the one below is
 * paused and stopped, a running singleTask one gets the new intent), and BACK out of one resumes the one
 * below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = StandInWebView.class)
public class StartRunner {
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private int step = 0;
    private Toast lastToast;
    private Bitmap frame;

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startServer();
        instrumentation().setInTouchMode(false);
        // Every stream plays as ten minutes of video: the host has no decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // the device has 2 GB free where downloads go
        ShadowStatFs.registerStats(StoragePaths.INSTANCE.getStorageRoot(), 1 << 19, 1 << 19, 1 << 19);
        // A step runs a few tasks at a time: a download's page re-posts its refresh at once.
        TestSupport.dueTasks = 5;
        // The JVM has no libimagepipeline for Fresco's native memory: the host keeps pictures in Java memory.
        Fresco.shutDown();
        Fresco.initialize(RuntimeEnvironment.getApplication(), ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        try {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            activities.push(Robolectric.buildActivity(MainActivity.class, launcher).setup());
            report("start");
            // The splash's 3 s pass on the looper's clock; the tab-list prefetch needs real time first.
            TestSupport.pumpUntil(() -> new File(MainContents.CACHE_FILE_PATH).length() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            settle();
            report("splash passed");
            String keys = System.getProperty("keys", "");
            for (String key : keys.split(",")) {
                if (key.isEmpty() || activities.isEmpty()) {
                    continue;
                }
                // Through the top window's view root, as on a device: a dialog on screen has the keys,
                // and unhandled D-pad keys move the focus.
                Dialog dialog = ShadowDialog.getLatestDialog();
                View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                        : activities.peek().get().getWindow().getDecorView();
                if (key.startsWith("text:")) {
                    View focus = top.findFocus();
                    if (focus instanceof EditText) {
                        ((EditText) focus).append(key.substring(5));
                    }
                } else {
                    int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                    if (TestSupport.trapExit(() -> TestSupport.pressKey(top, code))) {
                        System.out.println("[start] step " + (step + 1) + ": " + key);
                        System.out.println("[start]   the program has exited");
                        return;
                    }
                }
                settle();
                report(key);
            }
        } finally {
            TestSupport.stopServer(server);
        }
    }

    /**
     * Lets posted work and network answers run, then follows activity starts and finishes through their
     * lifecycles, as Android does.
     */
    private void settle() throws Exception {
        runSecond();
        ActivityController<? extends Activity> current = activities.peek();
        Intent started = shadowOf(current.get()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (started != null) {
            System.out.println("[start] intent started: " + started.toUri(0));
            if (started.getComponent() != null
                    && started.getComponent().getPackageName().equals(current.get().getPackageName())) {
                current.pause();
                TestSupport.surfaces(current.get().getWindow().getDecorView(), false);
                if (current.get().getClass().getName().equals(started.getComponent().getClassName())
                        && current.get().getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode
                                == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    current.newIntent(started).resume();
                } else {
                    Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    activities.push(Robolectric.buildActivity(type, started).setup());
                    current.saveInstanceState(new Bundle()).stop();
                }
                TestSupport.surfaces(activities.peek().get().getWindow().getDecorView(), true);
                runSecond();
            }
        }
        while (!activities.isEmpty() && activities.peek().get().isFinishing()) {
            ActivityController<? extends Activity> finished = activities.pop();
            finished.pause();
            TestSupport.surfaces(finished.get().getWindow().getDecorView(), false);
            if (!activities.isEmpty()) {
                activities.peek().restart().resume();
                TestSupport.surfaces(activities.peek().get().getWindow().getDecorView(), true);
            }
            finished.stop().destroy();
            runSecond();
        }
    }

    /**
     * Runs a second of the looper's clock in 100 ms slices, a few tasks each (idling the looper would last
     * as long as a download on screen), waiting up to 50 ms of real time for network answers while nothing
     * is due. Each slice ends with a frame drawn, as the display draws them: a picture fades in (Fresco's)
     * only from frame to frame.
     */
    private void runSecond() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int slice = 0; slice < 10; slice++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            long end = System.currentTimeMillis() + 50;
            while (looper.isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            TestSupport.runDue();
            frame();
        }
    }

    /** Draws the top activity's window into the frame bitmap; false while it has no size yet. */
    private boolean frame() {
        if (activities.isEmpty()) {
            return false;
        }
        View root = activities.peek().get().getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return false;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
        return true;
    }

    private void report(String what) throws Exception {
        step++;
        System.out.println("[start] step " + step + ": " + what);
        if (activities.isEmpty()) {
            System.out.println("[start]   the program has exited");
            return;
        }
        Activity current = activities.peek().get();
        String page = current.getClass().getSimpleName();
        if (current instanceof MainActivity && ((MainActivity) current).getCurrentFragment() != null) {
            page = ((MainActivity) current).getCurrentFragment().getPageName();
        }
        if ("WEB".equals(page)) {
            WebView web = WebPageTest.webView((MainActivity) current);
            page += " " + web.getUrl() + " \"" + web.getTitle() + "\"";
        }
        System.out.println("[start]   page: " + page);
        View focus = current.getWindow().getDecorView().findFocus();
        System.out.println("[start]   focus: " + (focus == null ? "none" : name(focus)));
        List<String> texts = new ArrayList<>();
        View root = current.getWindow().getDecorView();
        texts(root, texts);
        System.out.println("[start]   texts: " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            View dialogFocus = dialog.getCurrentFocus();
            System.out.println("[start]   dialog: " + dialogTexts + ", focus: " + (dialogFocus == null ? "none" : name(dialogFocus)));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            CharSequence text = ShadowToast.getTextOfLatestToast();
            System.out.println("[start]   toast: " + (text != null ? text : TestSupport.toastText()));
        }
        File dir = new File("target/start");
        dir.mkdirs();
        if (frame()) {
            File png = new File(dir, "step-" + step + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[start]   screen: " + png.getPath());
        }
    }

    private static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String name(View view) {
        String id = "no id";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // an id the code gave (a menu item's index) names no resource
                id = String.valueOf(view.getId());
            }
        }
        List<String> texts = new ArrayList<>();
        texts(view, texts);
        return id + " (" + view.getClass().getSimpleName() + ")" + (texts.isEmpty() ? "" : " " + texts);
    }
}
