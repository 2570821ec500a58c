/*
 * Checks how the app responds to voice input. VoiceService start intents open MainActivity, and
 * scene commands, sent as broadcasts, are handled by the current screen. Each command names its
 * receiver through the _scene extra, which is the app's package, a colon and the screen name.
 * say() broadcasts the command and idles the main looper, so the handler has run before the next
 * assertion. setUp resets the process-wide WebView factory through reflection, and each test gets
 * its own local server.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.util.UrlFactory;
import com.obnoro.tvpicture.R;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Job 17: the voice service's global commands and the screens' scene commands (the player's are the player tests'). */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // the app's one web view is made for the first web page of a process
        Method reset = Class.forName("com.obnoro.tvbrowser.webview.WebViewFactory").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void serviceVideoIntentAndKey1CommandStartMainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // The service's start command is run directly. A video action with a title makes it start
        // MainActivity with NEW_TASK, which Android requires when a service starts an activity.
        Robolectric.buildService(VoiceService.class, new Intent(com.b.a.a_2.ACTION_VIDEO).putExtra("title", "山河")).create().startCommand(0, 1);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), video.getComponent().getClassName());
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("山河", video.getStringExtra("title"));
        // Only the first line of the info extra is checked.
        assertTrue(video.getStringExtra("info").startsWith("进入示例\n"));

        Robolectric.buildService(VoiceService.class, new Intent(com.b.a.a_2.ACTION_APP).putExtra("_command", "key1")).create().startCommand(0, 2);
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("info").startsWith("搜索\n"));

        Robolectric.buildService(VoiceService.class, new Intent(com.b.a.a_2.ACTION_APP).putExtra("_command", "key2")).create().startCommand(0, 3);
        // The key2 command starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Built from the video intent, the activity opens on its splash page first.
        assertEquals("SPLASH", Robolectric.buildActivity(MainActivity.class, video).setup().get().getCurrentFragment().getPageName());
    }

    @Test
    public void searchWordsOpenTheResultsPage() throws Exception {
        MainActivity activity = TestSupport.startHome();
        activity.findViewById(R.id.btn_search).performClick();
        // The switch to the search page is posted, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SEARCH", activity.getCurrentFragment().getPageName());
        ((EditText) activity.findViewById(R.id.et_search)).setText(" 山河 ");

        // the home page's scene is released while the search page is on top
        assertFalse(TestSupport.trapExit(() -> say("MainFragment", "backSearch", null)));
        // The search scene's video search opens the results in a web page, and the typed text's
        // surrounding spaces are trimmed from the keyword.
        say("SearchFragment", "videoSearch", null);
        assertEquals("WEB", activity.getCurrentFragment().getPageName());
        Uri results = Uri.parse(activity.getCurrentFragment().getArguments().getString("extra_url"));
        assertEquals("video.app.example/search", results.getHost() + results.getPath());
        assertEquals("山河", results.getQueryParameter("keyword"));
    }

    @Test
    public void backOnTheHomePageExits() throws Exception {
        MainActivity activity = TestSupport.startHome();
        // Said on the home page, back exits, so trapExit reports true.
        assertTrue(TestSupport.trapExit(() -> say("MainFragment", "backSearch", null)));
        TestSupport.restartDownloads();
        assertTrue(activity.isFinishing());
        // The process is killed as well as the activity finished.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void webPagePlayRunsThePagePlayerAndExitGoesBack() throws Exception {
        MainActivity activity = TestSupport.startHome();
        Bundle args = new Bundle();
        String detail = UrlFactory.getFormalVideoUrl() + "?id=7";
        args.putString("extra_url", detail);
        activity.switchFragment(PageType.WEB, args);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.layout_container)).getChildAt(0);
        // The page is told it has started loading the detail address, so the player command that
        // follows acts on that page.
        shadowOf(web).getWebViewClient().onPageStarted(web, detail, null);

        say("WebFragment", "player", "PLAY");
        // PLAY on the web scene calls the page's own player function through a javascript: URL.
        assertEquals("javascript:voiceToPlay()", shadowOf(web).getLastLoadedUrl());
        say("WebFragment", "player", "EXIT");
        // EXIT leaves the web page and returns to home.
        assertEquals("MAIN", activity.getCurrentFragment().getPageName());
    }

    @Test
    public void playerCommandsAct() throws Exception {
        ActivityController<VideoActivity> screen = PlayerTest.play(PlayerTest.tile(PlayerTest.IQIYI_TILE));
        VideoActivity player = screen.get();
        // Playback runs for 60 s of virtual time before any command is said.
        PlayerTest.idle(60_000);
        say("VideoActivity", "player", "PAUSE");
        assertTrue(player.player.isPaused());
        say("VideoActivity", "player", "PLAY");
        assertTrue(player.player.isPlaying());
        // SEEK takes seconds: 300 becomes 300 000 ms, checked within 5 s.
        say(command("VideoActivity", "player", "SEEK").putExtra("position", 300));
        PlayerTest.idle(1500); // the screen reads the position once a second
        assertEquals(300_000, player.player.getCurrentPosition(), 5000);
        // FORWARD 60 from 300 s gives 360 s.
        say(command("VideoActivity", "player", "FORWARD").putExtra("offset", 60));
        PlayerTest.idle(1500); // the screen reads the position once a second
        assertEquals(360_000, player.player.getCurrentPosition(), 5000);
        // BACKWARD 120 from 360 s gives 240 s.
        say(command("VideoActivity", "player", "BACKWARD").putExtra("offset", 120));
        PlayerTest.idle(1500); // the screen reads the position once a second
        assertEquals(240_000, player.player.getCurrentPosition(), 5000);
        say("VideoActivity", "player", "FORWARD"); // 30 s when no offset is said
        PlayerTest.idle(1500);
        // 240 s plus the default 30 s gives 270 s.
        assertEquals(270_000, player.player.getCurrentPosition(), 5000);
        say("VideoActivity", "player", "EXIT");
        assertTrue(player.isFinishing());
        PlayerTest.leave(screen);
    }

    /** Speaks a scene command: the voice service's broadcast to this app's current scene. */
    private static void say(String scene, String command, String action) {
        say(command(scene, command, action));
    }

    private static Intent command(String scene, String command, String action) {
        // The action extra may be null when the command takes none.
        return new Intent(com.b.a.a.b_2.ACTION_COMMAND)
                .putExtra("_scene", "com.obnoro.tvbrowser:" + scene).putExtra("_command", command).putExtra("_action", action);
    }

    private static void say(Intent command) {
        RuntimeEnvironment.getApplication().sendBroadcast(command);
        // The broadcast is delivered on the main looper, so idling runs the receiver before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
