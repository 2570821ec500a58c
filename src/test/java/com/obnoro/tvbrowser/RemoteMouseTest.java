/*
 * Robolectric tests for the remote-control cursor over the web page: D-pad keys move a plain child
 * view of the page container by its margins, OK injects a down/up touch at those margins, pressing
 * up at the top edge scrolls the page, and site settings and the menu switch the cursor on or off.
 * setUp starts the local server, drops the shared WebView and opens the news page. tearDown pops
 * the whole fragment back stack before stopping the server. The key helper idles the main looper
 * 100 ms after each press, so presses count as separate presses rather than held-key repeats. The
 * nested shadow runs pointer injection on the main looper, so the OK click can reach the
 * container's touch listener.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * The shadow named here replaces Instrumentation.sendPointerSync for every test in this class, so
 * pointer events sent that way are injected into the app's windows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemoteMouseTest.InjectingInstrumentation.class)
public class RemoteMouseTest {
    private StandInServer server;
    private MainActivity activity;
    /**
     * The page's WebView, looked up once per test from the activity that setUp opens.
     */
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // This runs before openNewsPage, so the page opened next does not reuse a WebView left
        // over from an earlier test.
        WebPageTest.dropSharedWebView();
        activity = WebPageTest.openNewsPage();
        web = WebPageTest.webView(activity);
    }

    @After
    public void tearDown() throws Exception {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back-stack entry, so
        // the page fragment is gone before the server it loads from stops.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        TestSupport.stopServer(server);
    }

    @Test
    public void dpadMovesCursorAndOkClicksAtIt() throws Exception {
        WebPageTest.load(web, WebPageTest.NEWS);
        View cursor = cursor();
        assertNotNull(cursor);
        // The cursor's position is its left and top margin inside the container; x is the starting
        // value to compare against after one right press.
        int x = margins(cursor).leftMargin;
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(margins(cursor).leftMargin > x);
        // The page hears the key as well.
        assertEquals("javascript:__tv_keydown('22')", shadowOf(web).getLastLoadedUrl());

        // The stand-in WebView takes no size, so the tap lands on the container it fills.
        List<MotionEvent> touches = new CopyOnWriteArrayList<>();
        // obtain makes a copy because the passed event can be recycled after dispatch; the lambda
        // returns add's result, true, so the container consumes each event.
        container().setOnTouchListener((v, e) -> touches.add(MotionEvent.obtain(e)));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Injection is posted to the main looper, so this pumps until both the down and the up
        // event have arrived.
        assertTrue(TestSupport.pumpUntil(() -> touches.size() >= 2));
        MotionEvent down = touches.get(0);
        assertEquals(MotionEvent.ACTION_DOWN, down.getAction());
        assertEquals(MotionEvent.ACTION_UP, touches.get(1).getAction());
        // The tap lands exactly on the cursor's margins; for example, a left margin of 120 gives a
        // down event at x 120.
        assertEquals(margins(cursor).leftMargin, (int) down.getX());
        assertEquals(margins(cursor).topMargin, (int) down.getY());
    }

    @Test
    public void cursorAtTopEdgeScrollsThePageUp() throws Exception {
        WebPageTest.load(web, WebPageTest.NEWS);
        // Starting 1000 px down the page leaves room for an upward scroll.
        web.scrollTo(0, 1000); // the user is down the page
        View cursor = cursor();
        // At most 50 presses, stopping once the top margin reaches 0, so a cursor that never gets
        // there fails the assert below instead of looping forever.
        for (int i = 0; i < 50 && margins(cursor).topMargin > 0; i++) {
            key(KeyEvent.KEYCODE_DPAD_UP);
        }
        assertEquals(0, margins(cursor).topMargin);
        // The expected scroll is one third of the display height up from 1000; for a display 900
        // px tall that is 1000 - 900 / 3 = 700.
        assertEquals(1000 - activity.getResources().getDisplayMetrics().heightPixels / 3, web.getScrollY());
    }

    @Test
    public void siteConfigAndMenuDecideTheCursor() throws Exception {
        WebPageTest.load(web, WebPageTest.NEWS);
        assertNotNull(cursor());
        // The video site turns the cursor off.
        WebPageTest.load(web, "http://v.video-site.example/play/w7/1.html");
        // A site whose setting turns the cursor off leaves no cursor view in the container.
        assertNull(cursor());
        // A page from cache reports 100 at once; its site's setting still applies.
        shadowOf(web).getWebViewClient().onPageStarted(web, WebPageTest.NEWS, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, WebPageTest.NEWS);
        assertNotNull(cursor());
        // The user's choice from the menu holds on sites without a setting.
        WebPageTest.menu(activity, "鼠标");
        assertNull(cursor());
        WebPageTest.load(web, "http://www.other.example/");
        assertNull(cursor());
    }

    /** One remote key press, 100 ms after the last (a held key repeats faster than 200 ms). */
    private void key(int keyCode) {
        TestSupport.press(activity, keyCode);
        // Idling advances the looper clock by 100 ms, which runs anything the key posted and
        // spaces the presses apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private ViewGroup container() {
        // This is the page fragment's container, which holds both the WebView and the cursor.
        return (ViewGroup) activity.getCurrentFragment().getView().findViewById(R.id.layout_container);
    }

    /** The cursor: the plain view the mouse adds over the page. */
    private View cursor() {
        ViewGroup box = container();
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            // Only a view whose exact class is View and that has no id counts as the cursor;
            // subclasses of View, such as the WebView, never match.
            if (v.getClass() == View.class && v.getId() == View.NO_ID) {
                return v;
            }
        }
        return null;
    }

    private static FrameLayout.LayoutParams margins(View v) {
        // The cast requires the view's parent to use FrameLayout params; any other layout params
        // throw ClassCastException.
        return (FrameLayout.LayoutParams) v.getLayoutParams();
    }

    /** Pointer injection, which the host leaves out: as on a device, the event goes to the app's own windows. */
    @Implements(Instrumentation.class)
    public static class InjectingInstrumentation extends ShadowInstrumentation {
        @Implementation
        protected void sendPointerSync(MotionEvent event) {
            // The event is copied before posting, because the caller may recycle its event once
            // this method returns.
            MotionEvent copy = MotionEvent.obtain(event);
            CountDownLatch done = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(() -> {
                ShadowUiAutomation.injectInputEvent(copy);
                done.countDown();
            });
            try {
                // The caller waits up to 10 s for the main looper to run the injection; after a
                // timeout it returns without it.
                done.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
    }
}
