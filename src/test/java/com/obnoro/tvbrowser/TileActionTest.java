package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.TestSupport.press;
import static com.obnoro.tvbrowser.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** Job 3: OK on a home tile runs its action through ActionDispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class TileActionTest {
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = TestSupport.startHome();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    /**
     * Focus is requested first so that the center key, dispatched through the activity, reaches
     * this tile. press then runs what is due on the main looper, so the resulting page switch is
     * already visible when it returns.
     */
    private void ok(String title) {
        HomePageTest.tile(activity, title).requestFocus();
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /**
     * Reads a string argument of the page that is current right after the tile's action.
     */
    private String arg(String key) {
        return activity.getCurrentFragment().getArguments().getString(key);
    }

    /**
     * The URL comes from the tile's own GridItem tag, so the check follows whatever the served tab
     * list gives the tile.
     */
    private String downloadUrl(String title) {
        return ((GridItem) HomePageTest.tile(activity, title).getTag()).getActionItem().getDownloadUrl();
    }

    /**
     * A null task list counts as nothing pending; tasks are matched by exact URL.
     */
    private static boolean pending(String url) {
        List<DownloadTask> tasks = DownloadManager.INSTANCE.getPendingTasks();
        return tasks != null && tasks.stream().anyMatch(t -> t.getUrl().equals(url));
    }

    @Test
    public void pageTilesOpenTheirPages() throws Exception {
        ok("今日新闻"); // action 1: the default, a web page
        assertEquals("WEB", activity.getCurrentFragment().getPageName());
        assertEquals("http://www.app.example/news", arg("extra_url"));
        press(activity, KeyEvent.KEYCODE_BACK);
        ok("数码"); // 8: shopping channel
        assertEquals("SHOPPING", activity.getCurrentFragment().getPageName());
        assertEquals("digital", arg("extra_shopping_channel"));
        press(activity, KeyEvent.KEYCODE_BACK);
        ok("上网"); // 9: address entry
        assertEquals("TOINTERNET", activity.getCurrentFragment().getPageName());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("MAIN", activity.getCurrentFragment().getPageName());
        // This tile changes the pager's item instead of the page, so the pager's current item is
        // checked.
        ok("应用"); // 7: switch to tab 2
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager_content)).getCurrentItem());
    }

    @Test
    public void downloadAndAppTiles() throws Exception {
        // OK on this tile moves the pager to tab 2, whose tiles the rest of this test uses.
        ok("应用");
        ok("风光短片"); // 4: download
        assertTrue(pending(downloadUrl("风光短片")));
        // The toast is posted rather than shown at once, so the main looper is pumped until the
        // latest toast carries the added-task text.
        assertTrue(pumpUntil(() -> activity.getString(R.string.toast_added_download_task).equals(TestSupport.toastText())));

        String apk = downloadUrl("天气");
        assertFalse(pending(apk)); // absent apps, like background files, are fetched unlisted as the tile is built
        // Both files are fetched in the background as their tiles are built. Waiting until the
        // server has seen both shows that this fetch happened before any OK.
        assertTrue(pumpUntil(() -> server.requests().contains(apk) && server.requests().contains(downloadUrl("主题包"))));
        ok("天气"); // 5, not installed: the download is the user's now
        assertTrue(pending(apk));

        // The package and launcher activity are registered in the shadow package manager, so the
        // tile's next OK finds the app installed.
        String pkg = "com.example.tvweather";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Earlier started activities are cleared so that getNextStartedActivity below returns only
        // the launch this tile causes.
        app.clearNextStartedActivities();
        ok("天气"); // 5, installed: launched
        assertEquals(main, app.getNextStartedActivity().getComponent());
        View tile = HomePageTest.tile(activity, "天气"); // tapped on a touch screen: launched once
        // A down and an up 50 ms apart at the same point form one tap. Idling the looper
        // afterwards lets the click it posts run.
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main, app.getNextStartedActivity().getComponent());
        // A null second entry shows the tap started the app exactly once.
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void videoTilesReachThePlayer() throws Exception {
        ok("山河故事"); // 2: iQiyi album info
        assertTrue(pumpUntil(() -> server.requests().stream().anyMatch(u -> u.contains("/itv/pushAlbumAction/"))));
        ok("城市笔记"); // 6: Sohu, through the plug-in
        assertTrue(pumpUntil(() -> server.requests().stream().anyMatch(u -> u.contains("identifier=sh"))));
        ok("家常菜谱"); // 3: web episode without streams opens its page
        assertEquals("WEB", activity.getCurrentFragment().getPageName());
        // startsWith is used so that anything after the episode path does not matter.
        assertTrue(arg("extra_url").startsWith("http://v.video-site.example/play/w7/1.html"));
    }
}
