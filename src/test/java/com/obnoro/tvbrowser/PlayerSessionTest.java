package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.PlayerTest.IQIYI_TILE;
import static com.obnoro.tvbrowser.PlayerTest.MINUTES_10;
import static com.obnoro.tvbrowser.PlayerTest.idle;
import static com.obnoro.tvbrowser.PlayerTest.launched;
import static com.obnoro.tvbrowser.PlayerTest.play;
import static com.obnoro.tvbrowser.PlayerTest.relaunch;
import static com.obnoro.tvbrowser.PlayerTest.text;
import static com.obnoro.tvbrowser.PlayerTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 13: the play session: next episode at the end, the retry ladder, the loading timeout. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSessionTest {
    private StandInServer server;
    /**
     * Set by each test; PlayerTest.leave skips it when it is null or already destroyed.
     */
    private ActivityController<VideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Clearing the store means no earlier record makes the screen resume partway through a
        // stream.
        PlayHistoryDao.clearPlayRecords();
    }

    @After
    public void tearDown() throws Exception {
        PlayerTest.leave(screen);
        TestSupport.stopServer(server);
    }

    @Test
    public void theNextEpisodeStartsAtTheEnd() throws Exception {
        screen = play(tile(IQIYI_TILE));
        // The first episode's history key, read again after the next episode has started.
        String first = screen.get().getIntent().getStringExtra("extra_source_url");
        // Waiting for the episode numbers lets the player find a next episode when the stream
        // ends.
        TestSupport.pumpUntil(() -> PlayerManager.INSTANCE.getEpisodeNumbers() != null);
        // Ten minutes of the clock plays the ten-minute stream to its end.
        idle(MINUTES_10);
        assertEquals(screen.get().getString(R.string.txt_episode_loading), text(screen.get(), R.id.txt_load_hint));
        Intent next = launched();
        assertTrue(next.getStringExtra("extra_url").endsWith("/20230102/2.m3u8"));
        relaunch(screen, next);
        assertTrue(screen.get().player.isPlaying());
        assertEquals("山河故事 第2集", text(screen.get(), R.id.txt_title));
        // The ended episode is kept as seen to its end.
        assertEquals(MINUTES_10, PlayHistoryDao.getPlayRecord(first).getPosition());
    }

    @Test
    public void theLastEpisodeEndsThePlay() throws Exception {
        ActionItem last = tile(IQIYI_TILE);
        // Tv id 20230106 with episode 6 makes this the last of the six episodes, so nothing
        // follows it.
        last.setIqiyiVrsTvId(20230106);
        last.setEp(6);
        screen = play(last);
        TestSupport.pumpUntil(() -> PlayerManager.INSTANCE.getEpisodeNumbers() != null);
        idle(MINUTES_10);
        assertEquals(screen.get().getString(R.string.toast_play_over), TestSupport.toastText());
        assertTrue(screen.get().isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void anErrorRetriesTheStreamThenTheNextDefinitionThenTheItemThenGivesUp() throws Exception {
        // Streams 2 (the tile's) and 1 of episode 1 never finish loading; each error below is theirs.
        for (int definition = 1; definition <= 2; definition++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream(definition)), new ShadowMediaPlayer.MediaInfo(MINUTES_10, -1));
        }
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every new player's shadow is recorded, so errors can be raised on whichever player was
        // created last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        screen = play(tile(IQIYI_TILE));
        ShadowMediaPlayer loading = players.get(players.size() - 1);

        // First rung: the same stream is prepared again, no new screen is launched, and the player
        // stays on definition 2.
        loading.invokeErrorListener(1, -1);
        assertEquals(ShadowMediaPlayer.State.PREPARING, loading.getState());
        assertEquals(DataSource.toDataSource(stream(2)), loading.getDataSource());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Definition 3 does not exist, so 1, started as a definition switch.
        loading.invokeErrorListener(1, -1);
        Intent adjacent = launched();
        assertEquals(stream(1), adjacent.getStringExtra("extra_url"));
        assertTrue(adjacent.getBooleanExtra("extra_is_switch_definition", false));
        relaunch(screen, adjacent);

        // Third rung: the item is reloaded at definition 1, this time not as a definition switch.
        players.get(players.size() - 1).invokeErrorListener(1, -1);
        Intent reloaded = launched();
        assertEquals(stream(1), reloaded.getStringExtra("extra_url"));
        assertFalse(reloaded.getBooleanExtra("extra_is_switch_definition", true));
        relaunch(screen, reloaded);

        // Fourth error: the ladder is used up, so the screen shows the error toast and finishes.
        players.get(players.size() - 1).invokeErrorListener(1, -1);
        assertEquals(screen.get().getString(R.string.toast_play_error), TestSupport.toastText());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aNextEpisodeNotStartedWithin60SecondsTimesOut() throws Exception {
        screen = play(tile(IQIYI_TILE));
        TestSupport.pumpUntil(() -> PlayerManager.INSTANCE.getEpisodeNumbers() != null);
        // The next episode's launch is never delivered to the screen, so its loading never starts;
        // the timeout is still pending after the episode ends.
        idle(MINUTES_10);
        assertFalse(screen.get().isFinishing());
        idle(60_000);
        assertEquals(screen.get().getString(R.string.toast_loading_timeout), TestSupport.toastText());
        assertTrue(screen.get().isFinishing());
    }

    private static String stream(int definition) {
        // The proxy port comes from a system property; the path names album 202301 and episode 1's
        // tv id, with the definition number as the file name.
        return "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/video/iqiyi/202301/20230101/" + definition + ".m3u8";
    }
}
