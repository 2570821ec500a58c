package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.PlayerTest.idle;
import static com.obnoro.tvbrowser.PlayerTest.launched;
import static com.obnoro.tvbrowser.PlayerTest.play;
import static com.obnoro.tvbrowser.TestSupport.press;
import static com.obnoro.tvbrowser.PlayerTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.content.ActionDispatcher;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.videoplay.VideoListDialog;
import com.obnoro.tvbrowser.webview.WebFragment;
import com.obnoro.tvpicture.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 12: the player's side menu (MENU): definition, episodes with paging, aspect ratio. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {
    private StandInServer server;
    private ActivityController<VideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        PlayHistoryDao.clearPlayRecords();
    }

    @After
    public void tearDown() throws Exception {
        PlayerTest.leave(screen);
        TestSupport.stopServer(server);
    }

    @Test
    public void definitionAndEpisodeChoicesRestartThePlayer() throws Exception {
        screen = play(tile(PlayerTest.IQIYI_TILE));
        TestSupport.pumpUntil(() -> PlayerManager.INSTANCE.getEpisodeNumbers() != null);
        idle(120_000);

        // Definitions 1, 2 and 4 with 2 playing: row 0 is definition 1. Play goes on where it was.
        choose(menu(), 0, 0);
        Intent switched = launched();
        assertTrue(switched.getStringExtra("extra_url").endsWith("/20230101/1.m3u8"));
        assertTrue(switched.getBooleanExtra("extra_is_switch_definition", false));
        PlayerTest.relaunch(screen, switched);
        assertEquals(120_000, screen.get().player.getCurrentPosition(), 2000);

        // Episodes 1 to 6: row 2 is episode 3, played at the definition just chosen.
        choose(menu(), 1, 2);
        assertTrue(launched().getStringExtra("extra_url").endsWith("/20230103/1.m3u8"));
    }

    @Test
    public void episodeListPagesOnAtItsLastRowAndAspectTakesEffect() throws Exception {
        screen = play(tile(PlayerTest.WEB_TILE));
        VideoListDialog menu = menu();
        ListView episodes = choose(menu, 1, -1);
        assertEquals(3, episodes.getCount());
        key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        TestSupport.pumpUntil(() -> episodes.getCount() == 6);
        assertEquals(6, episodes.getCount());
        assertEquals(1, server.requests().stream().filter(u -> u.endsWith("/api/episodes/w7?page=2")).count());
        assertNotEquals(menu.getContext().getString(R.string.videoplay_fetch_loading), TestSupport.toastText());
        for (int i = 0; i < 4; i++) {
            key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        TestSupport.pumpUntil(() -> episodes.getCount() == 7);
        key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(menu.getContext().getString(R.string.videoplay_fetch_lastpage), TestSupport.toastText());
        key(menu, KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShowing());

        // Aspect: row 0 keeps the picture's ratio (type 1, the frame's default), row 1 fills the screen.
        choose(menu(), 2, 1);
        assertEquals(0, screen.get().frameView.getCurrentType());
        choose(menu(), 2, 0);
        assertEquals(1, screen.get().frameView.getCurrentType());
    }

    @Test
    public void aWebEpisodeChosenBehindTheStoppedHomeActivityOpensItsPageThere() throws Exception {
        MainActivity home = TestSupport.startHome();
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnPause(home);
        host.callActivityOnSaveInstanceState(home, new Bundle());
        host.callActivityOnStop(home);
        screen = play(tile(PlayerTest.WEB_TILE));
        // episode 1 has no streams of its own: its page is opened, which hands them to the player
        choose(menu(), 1, 0);
        TestSupport.pumpUntil(() -> home.getCurrentFragment() instanceof WebFragment);
        assertTrue(home.getCurrentFragment().getArguments().getString("extra_url").startsWith("http://v.video-site.example/play/w7/1.html"));
    }

    @Test
    public void theChosenOptionStaysWhenEpisodesComeLateAndANewMenuHasFewerOptions() throws Exception {
        // the Sohu episode list is asked once play starts; its queue waits until aspect was chosen
        RequestQueue lists = RequestQueueHolder.INSTANCE.getSecondaryQueue();
        lists.stop();
        try {
            screen = play(tile("城市笔记 第31集"));
            VideoListDialog menu = menu();
            choose(menu, 1, -1);
            key(menu, KeyEvent.KEYCODE_BACK);
        } finally {
            lists.start();
        }
        TestSupport.pumpUntil(() -> PlayerManager.INSTANCE.getEpisodeNumbers() != null);
        VideoListDialog menu = menu();
        // the episodes come between definition and aspect, and aspect stays chosen
        assertEquals(3, ((ListView) menu.findViewById(R.id.videoset_list)).getAdapter().getCount());
        assertEquals(2, ((ListView) menu.findViewById(R.id.videoplay_list)).getAdapter().getCount());
        key(menu, KeyEvent.KEYCODE_BACK);

        // the tile again: its new item has neither definitions nor episodes until the plug-in answers
        PlayerManager.INSTANCE.setControl(null);
        ActionDispatcher.dispatch(null, tile("城市笔记 第31集"));
        VideoListDialog fresh = new VideoListDialog(screen.get());
        fresh.show();
        idle(0);
        key(fresh, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2, ((ListView) fresh.findViewById(R.id.videoplay_list)).getAdapter().getCount());
        launched(); // the plug-in's answer
    }

    /** Opens the side menu with MENU. */
    private VideoListDialog menu() {
        press(screen.get(), KeyEvent.KEYCODE_MENU);
        VideoListDialog menu = (VideoListDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    /**
     * Moves to an option (RIGHT to the option column, UP to its top, then DOWN), LEFT into its items,
     * to the item row and OK; a row of -1 stays in the list and returns it.
     */
    private static ListView choose(VideoListDialog menu, int option, int row) {
        key(menu, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(menu, KeyEvent.KEYCODE_DPAD_UP);
        key(menu, KeyEvent.KEYCODE_DPAD_UP);
        for (int i = 0; i < option; i++) {
            key(menu, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(menu, KeyEvent.KEYCODE_DPAD_LEFT);
        ListView items = menu.findViewById(R.id.videoplay_list);
        if (row >= 0) {
            for (int i = 0; i < 9 && items.getSelectedItemPosition() != row; i++) {
                key(menu, items.getSelectedItemPosition() < row ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            }
            key(menu, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        return items;
    }

    private static void key(VideoListDialog menu, int code) {
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(0);
    }
}
