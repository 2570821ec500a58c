/*
 * Drives the home screen's video tiles end to end under Robolectric against a local HTTP server.
 * It then checks the intent that starts VideoActivity, the requests the server logged, and the
 * episode list that PlayerManager.INSTANCE builds. A test clicks a tile by title and waits for the
 * player start with played(). For stream tiles it then builds the player screen with startPlayer,
 * so the surface callbacks fire and playback and the episode list follow. The player session and
 * the plug-in cache for identifier "sh" persist across the JVM, so both setUp and tearDown clear
 * them, and each test gets a fresh server. The other tests call the plug-in manager, the Sohu
 * prepare callback and ActionDispatcher directly to check plug-in versions, a bad plug-in answer
 * and the choice of stream definition.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.kyokux.lib.android.prefs.Preferences;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.album.SohuAlbumItem;
import com.obnoro.tvbrowser.album.VideoItem;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.content.ActionDispatcher;
import com.obnoro.tvbrowser.content.iqiyi.IqiyiApiUrls;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.stubs.SohuPluginBootStrap;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.tvpluginframework.PluginBootStrap;
import com.obnoro.tvbrowser.tvpluginframework.PluginManager;
import com.obnoro.tvbrowser.util.UrlFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** Job 14 (video sources) and the video tiles of job 3: iQiyi, Sohu through the plug-in, web episodes. */
@RunWith(RobolectricTestRunner.class)
public class VideoSourcesTest {
    /**
     * Recreated for each test; pluginFollowsServerVersion stops it and assigns a new one, so
     * tearDown stops whichever server is current.
     */
    private StandInServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        base = "http://127.0.0.1:" + System.getProperty("http.proxyPort");
        // Every media source reports a duration of 600 000 ms with no preparation delay, so the
        // player prepares at once whatever URL it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Cleared before as well as after, so a test that failed earlier in this JVM cannot hand
        // its session to this one.
        forgetSession();
    }

    @After
    public void tearDown() throws Exception {
        forgetSession();
        TestSupport.stopServer(server);
    }

    /** The player session and the plug-in cache are JVM-wide: none is taken from or left to another test. */
    private static void forgetSession() {
        PlayerManager.INSTANCE.setControl(null);
        // A separate manager for identifier "sh" at host version "14" removes the cached plug-in,
        // so a test starts from the built-in copy until it fetches a newer one.
        new PluginManager(context(), "sh", "14", false).removeCache("sh");
    }

    @Test
    public void iqiyiTilePlaysAlbumStreamWithFetchedKeyAndListsEpisodes() throws Exception {
        PlayHistoryDao.clearPlayRecords(); // the database outlives a test in this JVM
        MainActivity home = TestSupport.startHome();
        // The iQiyi key is fetched after home starts and the list URL keeps the placeholder text
        // until then, so the tile is clicked only once the fetched key is in use.
        assertTrue(TestSupport.pumpUntil(() -> !IqiyiApiUrls.buildVideoListUrl(0).contains("YOUR_IQIYI_API_KEY")));
        click(home, "山河故事");
        Intent intent = played();
        assertEquals(base + "/video/iqiyi/202301/20230101/2.m3u8", intent.getStringExtra("extra_url"));
        String push = request("/pushAlbumAction/");
        // The push request must go to the iQiyi data host, with a segment of 12 hex digits after
        // pushAlbumAction followed by /0/; the URL is the failure message, so a mismatch prints
        // it.
        assertTrue(push, push.matches("http://data\\.itv\\.iqiyi\\.com/itv/pushAlbumAction/[0-9a-f]{12}/0/.*"));

        startPlayer(intent);
        // The episode list arrives some time after the player starts, so it is polled for rather
        // than read at once.
        assertTrue(TestSupport.pumpUntil(() -> PlayerManager.INSTANCE.getEpisodeNumbers() != null));
        // Compared as TreeSets, so the order and any duplicates in the returned collection don't
        // matter; episodes 1 to 6 must all be listed.
        assertEquals(range(1, 6), new TreeSet<>(PlayerManager.INSTANCE.getEpisodeNumbers()));
        assertEquals(push.split("/")[5], request("/vrsVideoList/").split("/")[5]);
        // the history entry the start saved replays as an iQiyi video
        ActionItem saved = PlayHistoryDao.listPlayRecords().get(0).getItem();
        assertEquals(2, saved.getAction());
        // The saved tv id must match the one in the played stream path.
        assertEquals(20230101, saved.getIqiyiVrsTvId());
    }

    @Test
    public void sohuTileRunsPluginThenPagesAlbum() throws Exception {
        MainActivity home = TestSupport.startHome();
        click(home, "城市笔记 第31集");
        Intent intent = played();
        assertEquals(base + "/video/sohu/9001/900131/1.m3u8", intent.getStringExtra("extra_url"));
        // Playing a Sohu tile first queries the version endpoint for identifier sh at host version
        // 14 and then downloads the version-2 archive; request() fails unless each URL was asked
        // for exactly once.
        request("/video/fitjar?identifier=sh&hostversion=14");
        request("/plugins/sh-2.zip");
        // A fresh manager reports version 2, so the download was installed in the shared plug-in
        // state and not only in the playing session.
        assertEquals("2", new PluginManager(context(), "sh", "14", false).getCurrentVersion());

        // the list comes by vid (page 2 of 40), then page 1 goes before it
        startPlayer(intent);
        assertTrue(TestSupport.pumpUntil(() -> PlayerManager.INSTANCE.getEpisodeNumbers() != null));
        assertEquals(range(31, 40), new TreeSet<>(PlayerManager.INSTANCE.getEpisodeNumbers()));
        // No page follows the one that holds episode 40, so only earlier pages remain to fetch.
        assertFalse(PlayerManager.INSTANCE.hasMorePages());
        // Fetching page 1 goes backwards: it completes true, the set grows to 1..40, and page 1
        // becomes the first page held.
        assertTrue(fetchPage(1));
        assertEquals(range(1, 40), new TreeSet<>(PlayerManager.INSTANCE.getEpisodeNumbers()));
        assertEquals(1, PlayerManager.INSTANCE.getFirstPage());
    }

    @Test
    public void aPlugInAnswerThatIsNoPlayInfoFailsTheSohuItem() throws Exception {
        SohuAlbumItem item = new SohuAlbumItem(900131, 9001, 1);
        AtomicReference<String> told = new AtomicReference<>();
        // The listener interface is reached by name and implemented with a dynamic proxy that
        // records the called method's name and first argument, for example "onItemReady null".
        Class<?> listener = Class.forName("com.obnoro.tvbrowser.album.VideoItem$ItemListener");
        VideoItem.class.getMethod("setListener", listener).invoke(item, Proxy.newProxyInstance(listener.getClassLoader(),
                new Class<?>[] {listener}, (proxy, method, args) -> { told.set(method.getName() + " " + args[0]); return null; }));
        // The callback is built through reflection with the item, a JSON body that carries the
        // sohuVid, and a plug-in manager; setAccessible allows the call whatever access the
        // constructor has.
        Constructor<?> prepared = Class.forName("com.obnoro.tvbrowser.album.FetchInfoPrepareCallback")
                .getDeclaredConstructor(SohuAlbumItem.class, String.class, PluginManager.class);
        prepared.setAccessible(true);
        ((PluginManager.PrepareCallback) prepared.newInstance(item, "{\"sohuVid\":\"900131\"}", new PluginManager(context(), "sh", "14", false)))
                .onPrepared((url, callback) -> callback.onResult("service busy"));
        // The plug-in answers "service busy", which is not play info, so the item reports
        // onItemReady with null.
        assertEquals("onItemReady null", told.get());
    }

    @Test
    public void webEpisodeTilePlaysAndPagesEpisodeList() throws Exception {
        MainActivity home = TestSupport.startHome();
        click(home, "家常菜谱 第2集");
        Intent intent = played();
        // The tile's start already brings page 1 of the episode list, episodes 1 to 3, and more
        // pages remain.
        assertEquals(base + "/video/web/w7/2/2.m3u8", intent.getStringExtra("extra_url"));
        assertEquals(range(1, 3), new TreeSet<>(PlayerManager.INSTANCE.getEpisodeNumbers()));
        assertTrue(PlayerManager.INSTANCE.hasMorePages());

        // Page 2 adds episodes 4 to 6.
        assertTrue(fetchPage(2));
        assertEquals(range(1, 6), new TreeSet<>(PlayerManager.INSTANCE.getEpisodeNumbers()));
        // Page 2 was asked of the server exactly once.
        request("/api/episodes/w7?page=2");
        // Page 3 adds only episode 7 and is the last, so hasMorePages turns false.
        assertTrue(fetchPage(3));
        assertEquals(range(1, 7), new TreeSet<>(PlayerManager.INSTANCE.getEpisodeNumbers()));
        assertFalse(PlayerManager.INSTANCE.hasMorePages());
        // a page already held completes at once, without asking again
        int asked = server.requests().size();
        assertTrue(fetchPage(2));
        assertEquals(asked, server.requests().size());

        // without streams the episode's page opens, to hand them over through its bridge
        click(home, "家常菜谱");
        // The switch to the WEB page happens asynchronously, so it is polled for.
        assertTrue(TestSupport.pumpUntil(() -> "WEB".equals(home.getCurrentFragment().getPageName())));
        // The page opened is episode 1's address with the skip-page query parameter added.
        assertEquals("http://v.video-site.example/play/w7/1.html?__qiguo_tv_skip_page=true",
                home.getCurrentFragment().getArguments().getString("extra_url"));
        // an episode address keeps its escapes and its anchor
        assertEquals("http://v.video-site.example/play/w7/a%20b.html?__qiguo_tv_skip_page=true#ep1",
                UrlFactory.buildFixedUrl("http://v.video-site.example/play/w7/a%20b.html#ep1", true, false));
    }

    @Test
    public void definitionIsTheStoredChoiceElseTheItemsElseTheHighest() throws Exception {
        // Streams exist for definitions 1, 2 and 4; there is no 3.
        Map<Integer, String> streams = Map.of(1, "http://v/1.m3u8", 2, "http://v/2.m3u8", 4, "http://v/4.m3u8");
        // With no stored choice, the item's 3 has no stream, so the highest, 4, plays.
        assertEquals("http://v/4.m3u8", playWeb(streams, 3));
        // A stored choice of 1 wins over the item's 2.
        Preferences.getInstance().putInt("key_video_definite", 1);
        try {
            assertEquals("http://v/1.m3u8", playWeb(streams, 2));
        } finally {
            // Reset in finally, so a failure cannot leave the stored choice to later tests; the
            // next assertion shows that 0 leaves the choice to the item.
            Preferences.getInstance().putInt("key_video_definite", 0);
        }
        // Back at 0, the item's own 2 exists and is played.
        assertEquals("http://v/2.m3u8", playWeb(streams, 2));
    }

    @Test
    public void pluginFollowsServerVersion() throws Exception {
        PluginManager manager = new PluginManager(context(), "sh", "14", false);
        // no version answer: the built-in plug-in (version 1) is installed and loaded
        TestSupport.stopServer(server);
        assertTrue(prepare(manager) instanceof SohuPluginBootStrap);
        assertEquals("1", manager.getCurrentVersion());

        // A fresh server answers version 2, so the next prepare downloads and installs it.
        server = TestSupport.startServer();
        assertNotNull(prepare(manager));
        assertEquals("2", manager.getCurrentVersion());
        // the same version again: nothing downloaded
        assertNotNull(prepare(manager));
        // The new server's log shows two version queries, one per prepare, but only one download,
        // because the second prepare found version 2 already installed.
        assertEquals(1, server.requests().stream().filter(u -> u.contains("/plugins/sh-2.zip")).count());
        assertEquals(2, server.requests().stream().filter(u -> u.contains("/video/fitjar")).count());
    }

    // ---------------------------------------------------------------- helpers

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static TreeSet<Integer> range(int from, int to) {
        // Inclusive at both ends: range(1, 6) holds 1, 2, 3, 4, 5 and 6.
        return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toCollection(TreeSet::new));
    }

    /** The one request whose URL holds the text. */
    private String request(String part) {
        // Fails, naming the text, unless exactly one logged request contains it, so both a
        // repeated and a missing request are caught.
        List<String> found = server.requests().stream().filter(u -> u.contains(part)).collect(Collectors.toList());
        assertEquals(part, 1, found.size());
        return found.get(0);
    }

    /** Clicks the home tile with the title (any tab the pager has built). */
    private static void click(Activity activity, String title) {
        // Searches the whole decor view, so tiles on any tab already built are found; zero or
        // several tiles with the title fail the assertion.
        List<View> tiles = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), title, tiles);
        assertEquals(title, 1, tiles.size());
        tiles.get(0).performClick();
    }

    private static void collect(View view, String title, List<View> out) {
        // A matching view is not searched further, so the children of a tagged tile are never
        // collected.
        if (view.getTag() instanceof GridItem && title.equals(((GridItem) view.getTag()).getTitle())) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), title, out);
            }
        }
    }

    /** The player start the session asked of the application. */
    private static Intent played() throws InterruptedException {
        // Robolectric records the start on the application. Peeking waits without taking it;
        // getNextStartedActivity then takes it, so a later played() sees only a newer start.
        assertTrue(TestSupport.pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the player screen as Android would and gives it its surface, so playback starts. */
    private static void startPlayer(Intent intent) {
        // setup() runs create, start and resume, as the system would.
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        createSurfaces(player.getWindow().getDecorView());
        // One second of virtual time lets the playback work posted after the surface exists run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            // Robolectric creates no real surfaces, so the callbacks on each SurfaceView's fake
            // holder are told surfaceCreated by hand.
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            // Iterates over a copy, so a callback that adds or removes callbacks while it runs
            // does not disturb the loop.
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static boolean fetchPage(int page) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The reported Boolean is stored and polled for, so the helper returns only after the
        // fetch has completed, with the value the manager reported.
        PlayerManager.INSTANCE.fetchPage(page, result::set);
        assertTrue(TestSupport.pumpUntil(() -> result.get() != null));
        return result.get();
    }

    /** A web episode with its streams, as a tile or the page's bridge hands it over: the stream played. */
    private static String playWeb(Map<Integer, String> streams, int definition) throws InterruptedException {
        ActionItem action = new ActionItem();
        action.setAction(3);
        action.setBaseUrl("http://v.video-site.example/play/w7/1.html");
        action.setDefinitions(streams);
        action.setDefinition(definition);
        // Dispatched with no context; the stream chosen is read back from the player start through
        // played().
        ActionDispatcher.dispatch(null, action);
        return played().getStringExtra("extra_url");
    }

    private static PluginBootStrap prepare(PluginManager manager) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // The callback stores either the bootstrap or the string "error", so the poll ends in both
        // cases; an error makes the helper return null.
        manager.preparedAsync(new PluginManager.PrepareCallback() {
            @Override
            public void onPrepared(PluginBootStrap bootStrap) {
                result.set(bootStrap);
            }

            @Override
            public void onError() {
                result.set("error");
            }
        }, false);
        assertTrue(TestSupport.pumpUntil(() -> result.get() != null));
        return result.get() instanceof PluginBootStrap ? (PluginBootStrap) result.get() : null;
    }
}
