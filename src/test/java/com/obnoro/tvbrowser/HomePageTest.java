/*
 * Checks the home page built from the served tabs and tiles, D-pad focus across the grid, tabs and
 * action bar, the tab background pictures, and the exit on BACK. Every test starts the activity
 * with TestSupport.startHome against a server started and stopped around each test. Keys go either
 * through key, which dispatches at the window's decor view via TestSupport.pressKey, or through
 * TestSupport.press. tile finds a tile by its text among the pages the pager has built, and it is
 * package-visible and static so it can be reused outside this class.
 */
package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.TestSupport.press;
import static com.obnoro.tvbrowser.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.tvbrowser.bean.Background;
import com.obnoro.tvbrowser.bean.Tab;
import com.obnoro.tvbrowser.content.ContentGrid;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Home page (job 2) and its exit (job 20), on a 1920 x 1080 screen as the layout is drawn for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class HomePageTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    /** The tile with the given title among the pages the pager holds, or null. */
    static View tile(MainActivity activity, String title) {
        ViewGroup pager = activity.findViewById(R.id.pager_content);
        for (int p = 0; p < pager.getChildCount(); p++) {
            // Each page the pager holds is expected to contain a layout_grid, otherwise the loop
            // throws NullPointerException.
            ViewGroup grid = pager.getChildAt(p).findViewById(R.id.layout_grid);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView text = grid.getChildAt(i).findViewById(R.id.txt_content);
                if (title.equals(text.getText().toString())) {
                    return grid.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * One key press as the window delivers it: a D-pad key the activity leaves unhandled moves the
     * focus as the view root does. Returns whether the activity handled the key.
     */
    static boolean key(MainActivity activity, int keyCode) {
        return TestSupport.pressKey(activity.getWindow().getDecorView(), keyCode);
    }

    @Test
    public void homePageShowsServedTabsAndTiles() throws Exception {
        MainActivity activity = TestSupport.startHome();
        ViewGroup tabs = activity.findViewById(R.id.layout_tab_container);
        // Three tabs are expected, with the second titled 影视 and the first selected at start. The
        // news tile's grid holds seven tiles.
        assertEquals(3, tabs.getChildCount());
        assertEquals("影视", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals(7, ((ViewGroup) tile(activity, "今日新闻").getParent()).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_event).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_actionbar_linear).getVisibility());
    }

    @Test
    public void dpadEdgesOfGridAndActionBar() throws Exception {
        MainActivity activity = TestSupport.startHome();
        ViewPager pager = activity.findViewById(R.id.pager_content);
        View news = tile(activity, "今日新闻");
        news.requestFocus();
        assertTrue(key(activity, KeyEvent.KEYCODE_DPAD_LEFT)); // first page: swallowed
        assertTrue(news.isFocused());
        // UP from the first page's top row moves focus to the first tab.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(((ViewGroup) activity.findViewById(R.id.layout_tab_container)).getChildAt(0).isFocused());

        tile(activity, "数码").requestFocus();
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT); // right edge, not the last page: next page
        assertEquals(1, pager.getCurrentItem());
        // Jumps without a smooth scroll and idles the looper, so page 2's tiles exist before
        // tile() searches for them.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View home = tile(activity, "家居");
        home.requestFocus();
        assertTrue(key(activity, KeyEvent.KEYCODE_DPAD_RIGHT)); // last page: stays
        assertEquals(2, pager.getCurrentItem());
        assertTrue(home.isFocused());

        // LEFT on the search button and RIGHT on the event image must both be consumed without
        // moving focus, so focus stops at both ends of the bar.
        View search = activity.findViewById(R.id.btn_search);
        search.requestFocus();
        assertTrue(key(activity, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(search.isFocused());
        View event = activity.findViewById(R.id.img_event);
        event.requestFocus();
        assertTrue(key(activity, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(event.isFocused());
    }

    @Test
    public void tabSwitchShowsTheTabsSceneBackground() throws Exception {
        // The background list is asked for at most once an hour of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        // Idling the looper two hours ahead puts the uptime past that hour before the activity
        // starts.
        MainActivity activity = TestSupport.startHome();
        // Waits until both scene pictures have been saved as local files.
        assertTrue(pumpUntil(() -> Background.findLocalFilePath("home") != null && Background.findLocalFilePath("video") != null));
        assertTrue(new File(Background.findLocalFilePath("home")).delete()); // so a picture shown is the video scene's
        ViewPager pager = activity.findViewById(R.id.pager_content);
        ViewGroup tabs = activity.findViewById(R.id.layout_tab_container);
        tabs.getChildAt(0).requestFocus();
        // RIGHT from the first tab must focus the second, turn the pager to page 1 and deselect
        // the first tab.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(tabs.getChildAt(1).isFocused());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertTrue(sceneShown(activity));
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0, pager.getCurrentItem());
        // Back on the home tab, whose picture file was deleted, no picture may be shown.
        assertFalse(sceneShown(activity));
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN); // from the tabs down into the tab's grid
        assertTrue(((View) tile(activity, "今日新闻").getParent()).hasFocus());
    }

    /** Whether the background switcher holds a picture. */
    private static boolean sceneShown(MainActivity activity) {
        ViewGroup switcher = activity.findViewById(R.id.switcher_background);
        // True if any child of the switcher holds a drawable.
        boolean shown = false;
        for (int i = 0; i < switcher.getChildCount(); i++) {
            // Robolectric's ViewAnimator keeps its own displayed index, so both children are read.
            shown |= ((ImageView) switcher.getChildAt(i)).getDrawable() != null;
        }
        return shown;
    }

    @Test
    public void actionBarIsReachedByKeysFromTheGridAndOpensItsPagesAndTheEventImage() throws Exception {
        MainActivity activity = TestSupport.startHome();
        int[] buttons = {R.id.btn_search, R.id.btn_favorite, R.id.btn_play_history, R.id.btn_download};
        String[] pages = {"SEARCH", "FAVORITE", "PLAY_HISTORY", "DOWNLOAD"};
        // For button i, focus comes down from the grid to the bar, goes four times LEFT to reach
        // the bar's left end, then i times RIGHT. For example, i = 2 takes two RIGHTs to reach the
        // play-history button.
        for (int i = 0; i < buttons.length; i++) {
            // the page opens, and comes back, with a tile focused; DOWN from the bottom row reaches the bar
            // and UP returns to the grid
            View grid = (View) tile(activity, "今日新闻").getParent();
            View bar = activity.findViewById(R.id.layout_actionbar_linear);
            assertTrue(grid.hasFocus());
            // Up to four DOWNs, stopping early once the bar has focus, are enough to cover the
            // grid's rows.
            for (int down = 0; down < 4 && !bar.hasFocus(); down++) {
                key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            }
            // UP then DOWN checks that the grid-to-bar link works in both directions.
            key(activity, KeyEvent.KEYCODE_DPAD_UP);
            assertTrue(grid.hasFocus());
            key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
            assertTrue(bar.hasFocus());
            for (int left = 0; left < 4; left++) {
                key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
            }
            for (int right = 0; right < i; right++) {
                key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            TextView button = activity.findViewById(buttons[i]);
            assertTrue(button.isFocused());
            // A focused action-bar button is drawn bold.
            assertEquals(Typeface.DEFAULT_BOLD, button.getTypeface());
            key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals(pages[i], activity.getCurrentFragment().getPageName());
            // BACK must return to MAIN with a tile focused, which the next round's first assert
            // needs.
            press(activity, KeyEvent.KEYCODE_BACK);
            assertEquals("MAIN", activity.getCurrentFragment().getPageName());
        }
        activity.findViewById(R.id.img_event).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog event = ShadowDialog.getLatestDialog();
        assertTrue(event.isShowing());
        // Opening the dialog fetches the event picture from the server.
        assertTrue(pumpUntil(() -> server.requests().stream().anyMatch(u -> u.endsWith("/img/event.png"))));
        event.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)); // any key closes it
        assertFalse(event.isShowing());
    }

    @Test
    public void aTabWithoutTilesHasNoTileToFocus() throws Exception {
        ContentGrid grid = new ContentGrid(TestSupport.startHome(), new Tab()); // a tab served without items
        grid.createView();
        grid.focusItem(0); // as the pager asks when it scrolls onto the tab
        // -1 means no tile has focus: focusItem(0) on a tab with no tiles must not pick one.
        assertEquals(-1, grid.getFocusedIndex());
    }

    @Test
    public void backTwiceStopsDownloadsAndExits() throws Exception {
        MainActivity activity = TestSupport.startHome();
        press(activity, KeyEvent.KEYCODE_BACK); // the page opens with a tile focused: the first BACK asks
        assertEquals(activity.getString(R.string.toast_exit_tip), TestSupport.toastText());
        // 2500 ms is beyond the 2-second window, so the next BACK again counts as a first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        press(activity, KeyEvent.KEYCODE_BACK); // more than 2 s later: only the toast again
        assertFalse(activity.isFinishing());
        // trapExit runs this BACK, the second one inside the window, and it must report an exit.
        assertTrue("the second press did not exit", TestSupport.trapExit(() -> press(activity, KeyEvent.KEYCODE_BACK)));
        try {
            assertTrue(activity.isFinishing());
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            String url = "http://127.0.0.1/files/after-exit.bin";
            DownloadManager.INSTANCE.addTask(url); // downloads are stopped: the task is not started
            Thread.sleep(200);
            DownloadTask added = null;
            // Keeps the last task with this URL. It must still be waiting, which shows the manager
            // no longer starts tasks.
            for (DownloadTask task : DownloadManager.INSTANCE.getPendingTasks()) {
                added = task.getUrl().equals(url) ? task : added;
            }
            assertEquals(DownloadTask.S_WAITING, added.getState());
            // Removed here so the task does not reach later tests.
            DownloadManager.INSTANCE.removeTasks(url);
        } finally {
            // Runs even when an assert fails, so later tests in the same JVM get a working
            // download manager.
            TestSupport.restartDownloads();
        }
    }
}
