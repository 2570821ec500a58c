/*
 * Robolectric tests of the splash picture and the scene backgrounds, run against the local server
 * and the app's storage folders. The splash tests start MainActivity and wait for the fetched
 * picture to be saved as type, key and a 12-hex hash. They then check that a later start shows
 * that picture and sends the hash back, and that a partner extra gives a different type and key.
 * The background tests call BackgroundManager's private startDownload by reflection, or start
 * home. They then check which files exist, that each is fetched once, and which drawable the
 * ImageSwitcher gets as the tab changes. setUp sets lastCheckTime to -1 by reflection before each
 * test.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnoro.tvbrowser.bean.Background;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.util.BackgroundManager;
import com.obnoro.tvbrowser.util.SplashManager;
import com.obnoro.tvbrowser.util.StoragePaths;
import com.obnoro.tvpicture.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1's splash image and job 2's scene backgrounds. */
@RunWith(RobolectricTestRunner.class)
public class SplashBackgroundTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // the hourly background check starts afresh in each process
        Field last = BackgroundManager.class.getDeclaredField("lastCheckTime");
        last.setAccessible(true);
        last.setLong(BackgroundManager.getInstance(), -1L);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void splashFetchedOnOneStartIsShownOnTheNext() throws Exception {
        // The folder where splash pictures are saved.
        File dir = StoragePaths.INSTANCE.getStartPageFile();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start has no saved picture, so the image shows the built-in splash resource.
        assertEquals(R.drawable.splash, shadowOf(splashImage(first).getDrawable()).getCreatedFromResId());
        assertTrue(TestSupport.pumpUntil(() -> names(dir).length == 1));
        String saved = names(dir)[0];
        // A saved name is the type 0, the key splash, a 12-hex hash and .png.
        assertTrue(saved, saved.matches("0_splash_[0-9a-f]{12}\\.png"));
        // The hash fills characters 9 to 20, because "0_splash_" is 9 long; for example,
        // 0_splash_0123456789ab.png gives 0123456789ab.
        String hash = saved.substring(9, 21);

        // A second activity in the same process reads the saved file as it starts.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the saved picture (96x54 from the server), not the default splash
        BitmapDrawable shown = (BitmapDrawable) splashImage(second).getDrawable();
        assertEquals(96, shown.getBitmap().getWidth());
        assertEquals(54, shown.getBitmap().getHeight());
        // the second request names the local copy's hash; the rewrite leaves one file, no temp copy
        assertTrue(TestSupport.pumpUntil(() -> server.requests().stream()
                .filter(u -> u.contains("/app/launchimage?type=0&hash=" + hash)).count() == 1
                && server.requests().stream().filter(u -> u.contains("/img/splash-default.png")).count() == 2));
        // Waits again for the folder to hold a single file after the second download has been
        // written.
        assertTrue(TestSupport.pumpUntil(() -> names(dir).length == 1));
        // The name is the same as before because the server's hash is unchanged, so the rewrite
        // keeps the name.
        assertArrayEquals(new String[] {saved}, names(dir));
    }

    @Test
    public void partnerSplashHasItsOwnKeyAndFile() throws Exception {
        File dir = StoragePaths.INSTANCE.getStartPageFile();
        // The partner extra makes the splash use type 1 with the partner's value as its key.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("partner", "tv_a");
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        assertTrue(TestSupport.pumpUntil(() -> names(dir).length == 1));
        assertTrue(names(dir)[0], names(dir)[0].matches("1_tv_a_[0-9a-f]{12}\\.png"));
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("/app/launchimage?type=1&")));
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("/img/splash-partner.png")));
    }

    @Test
    public void splashUrlWithQueryKeepsTheImagesExtension() throws Exception {
        // The server's port comes from the http.proxyPort property; the path ends in a query, and
        // the saved file must still end in .png.
        SplashManager.getInstance().setPath("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/img/splash-default.png?v=2");
        // Key and hash are given by hand, so the expected file name is 0_splash_abc123.png.
        SplashManager.getInstance().enqueueLoad("0_splash", "abc123");
        assertTrue(TestSupport.pumpUntil(() -> new File(StoragePaths.INSTANCE.getStartPageFile(), "0_splash_abc123.png").exists()));
    }

    @Test
    public void backgroundsThatCannotBeFetchedAreLeftForTheNextList() throws Exception {
        int closed;
        // Binding port 0 picks a free port, and closing the socket leaves that port with no
        // listener, so the first download has nothing to connect to.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        // a server that is down, and one that has no such picture
        List<Background> list = new Gson().fromJson("[{tag: 'home', hashcode: '0ff', url: 'http://127.0.0.1:" + closed + "/img/bg-home.png'},"
                + "{tag: 'video', hashcode: '0ff', url: 'http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/img/no/bg-video.png'}]",
                new TypeToken<List<Background>>() { }.getType());
        // startDownload is private; invoking it directly skips the list request and hands it the
        // two entries.
        Method start = BackgroundManager.class.getDeclaredMethod("startDownload", List.class);
        start.setAccessible(true);
        start.invoke(BackgroundManager.getInstance(), list);
        // Waits until the named download thread has ended before checking what it left.
        assertTrue(TestSupport.pumpUntil(() -> !backgroundThreadAlive()));
        // A failed download leaves no local file for its tag.
        assertNull(Background.findLocalFilePath("home"));
        assertNull(Background.findLocalFilePath("video"));
    }

    @Test
    public void eachTabBackgroundIsDownloadedOnceAndShownWhenItsTabIsFocused() throws Exception {
        // a local copy whose hash the server no longer lists is replaced
        File drawables = StoragePaths.INSTANCE.getDrawableDir();
        // mkdirs comes first because the folder may not exist before any download.
        drawables.mkdirs();
        assertTrue(new File(drawables, "video_0ld.png").createNewFile());

        MainActivity activity = TestSupport.startHome();
        // Waits for three files, one per scene, with the old video file removed and the download
        // thread finished.
        assertTrue(TestSupport.pumpUntil(() -> names(drawables).length == 3 && !new File(drawables, "video_0ld.png").exists()
                && !backgroundThreadAlive()));
        for (String name : names(drawables)) {
            assertTrue(name, name.matches("(home|video|apps)_[0-9a-f]{12}\\.png"));
        }

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_content);
        ImageSwitcher switcher = (ImageSwitcher) activity.findViewById(R.id.switcher_background);
        // The tabs are visited out of order, and tab 1 twice; each must show a 96 px wide picture,
        // the width of the server's pictures.
        for (int tab : new int[] {1, 2, 0, 1}) {
            pager.setCurrentItem(tab, false);
            assertEquals(96, ((BitmapDrawable) shown(switcher)).getBitmap().getWidth());
        }
        // the focused tab's own scene decides: without its file the tab shows none
        for (File file : drawables.listFiles()) {
            // Only the apps file is deleted, so only the tab using that scene loses its picture.
            if (file.getName().startsWith("apps_")) {
                assertTrue(file.delete());
            }
        }
        // Tab 2 now shows nothing, while tab 0 still shows its own picture.
        pager.setCurrentItem(2, false);
        assertNull(shown(switcher));
        pager.setCurrentItem(0, false);
        assertNotNull(shown(switcher));

        // One list request and one download per scene, however many times the tab changed.
        assertEquals(1, server.requests().stream().filter(u -> u.contains("/app/background?")).count());
        for (String scene : new String[] {"home", "video", "apps"}) {
            assertEquals(1, server.requests().stream().filter(u -> u.endsWith("/img/bg-" + scene + ".png")).count());
        }
    }

    /**
     * The image the switcher was last given. Robolectric's ViewAnimator shadow keeps its own shown
     * index, so under it ImageSwitcher.setImageDrawable always fills getNextView().
     */
    private static Drawable shown(ImageSwitcher switcher) {
        return ((ImageView) switcher.getNextView()).getDrawable();
    }

    private static boolean backgroundThreadAlive() {
        // True while a live thread carries the download thread's name.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().equals("tvbrowser-background-download-thread") && t.isAlive());
    }

    private static ImageView splashImage(MainActivity activity) {
        // The splash image is the first child of the current fragment's root view.
        return (ImageView) ((ViewGroup) activity.getCurrentFragment().getView()).getChildAt(0);
    }

    private static String[] names(File dir) {
        // File.list returns null for a missing folder, which counts here as no files.
        String[] names = dir.list();
        return names == null ? new String[0] : names;
    }
}
