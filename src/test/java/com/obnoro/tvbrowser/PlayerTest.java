package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.TestSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kyokux.lib.android.prefs.Preferences;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.content.ActionDispatcher;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.player.Player;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 11: the player screen, started from a video tile's action as the home page does. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /** Tiles of the stand-in tab list: iQiyi episode 1 of 6 (definitions 1, 2, 4), web episode 2 of 7 (pages of 3). */
    static final String IQIYI_TILE = "山河故事 第1集";
    static final String WEB_TILE = "家常菜谱 第2集";
    static final int MINUTES_10 = 600_000;

    private StandInServer server;
    private ActivityController<VideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        PlayHistoryDao.clearPlayRecords();
    }

    @After
    public void tearDown() throws Exception {
        leave(screen);
        TestSupport.stopServer(server);
    }

    @Test
    public void playsTheTileAndAnswersTheRemote() throws Exception {
        screen = play(tile(IQIYI_TILE));
        VideoActivity player = screen.get();
        assertTrue(player.playUrl.endsWith("/video/iqiyi/202301/20230101/2.m3u8"));
        assertEquals("山河故事 第1集", text(player, R.id.txt_title));
        assertEquals("00:00:00/00:10:00", text(player, R.id.txt_duration));
        assertTrue(player.findViewById(R.id.frame_control_panel).isShown());
        idle(60_000);
        assertFalse(player.findViewById(R.id.frame_control_panel).isShown());

        AudioManager audio = (AudioManager) player.getSystemService(Activity.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        press(player, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(text(player, R.id.txt_duration).startsWith("00:01:"));
        idle(200);
        assertEquals(90_000, player.player.getCurrentPosition(), 1000);

        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.player.isPaused());
        assertTrue(player.findViewById(R.id.btn_play).isShown());
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.player.isPlaying());

        press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(player.getString(R.string.toast_exit_tip), TestSupport.toastText());
        assertFalse(player.isFinishing());
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
    }

    @Test
    public void touchSwipeTapAndSeekBar() throws Exception {
        screen = play(tile(IQIYI_TILE));
        VideoActivity player = screen.get();
        idle(60_000);
        touch(player, 100, 300);
        assertEquals(player.getString(R.string.toast_fast_seconds), TestSupport.toastText());
        assertEquals(90_000, player.player.getCurrentPosition(), 1000);
        touch(player, 100, 100);
        assertTrue(player.player.isPaused());

        // Letting go of the bar plays on from there; the panel shows no play icon afterwards.
        SeekBar bar = player.findViewById(R.id.skb_progress);
        bar.setProgress(300_000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(0);
        assertTrue(player.player.isPlaying());
        assertEquals(300_000, player.player.getCurrentPosition(), 1000);
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertFalse(player.findViewById(R.id.btn_play).isShown());
    }

    @Test
    public void keySeeksStayInsideTheVideoAndStartFromWherePlayIs() throws Exception {
        screen = play(tile(IQIYI_TILE));
        VideoActivity player = screen.get();
        idle(40_000);
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        idle(200);
        assertEquals(0, player.player.getCurrentPosition(), 1000);

        // A run that adds up to nothing seeks nowhere, and the next run starts from the playing position.
        idle(100_000);
        press(player, KeyEvent.KEYCODE_DPAD_LEFT);
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(60_000);
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(200);
        assertEquals(190_000, player.player.getCurrentPosition(), 1000);

        // The engine never seeks closer than 11 s to the end.
        idle(370_000);
        press(player, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(200);
        assertEquals(MINUTES_10 - 11_000, player.player.getCurrentPosition(), 1000);
    }

    @Test
    public void aSeekToTheEndCompletesThePlayerAndItsEngineStopsThere() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MINUTES_10, 0));
        // the screen's player and its engine, playing a minute in
        Player engine = com.obnoro.tvbrowser.player.PlayerManager.INSTANCE.getDefaultPlayer();
        engine.setDataSource("http://v/1.m3u8");
        engine.prepareAsync();
        idle(0);
        engine.start();
        idle(60_000);
        engine.seekTo(MINUTES_10);
        assertTrue(engine.isCompleted());
        idle(5_000);
        assertEquals(60_000, engine.getCurrentPosition(), 1000);
        engine.release();
    }

    @Test
    public void savesThePositionEvery30SecondsAndResumesThereOnTheNextVisit() throws Exception {
        screen = play(tile(IQIYI_TILE));
        String key = screen.get().getIntent().getStringExtra("extra_source_url");
        // the saves start once the player has read the position to resume (on its own thread)
        assertTrue(TestSupport.pumpUntil(() -> PlayHistoryDao.getPlayRecord(key) != null));
        idle(95_000);
        assertEquals(90_000, PlayHistoryDao.getPlayRecord(key).getPosition(), 1000);
        press(screen.get(), KeyEvent.KEYCODE_BACK);
        press(screen.get(), KeyEvent.KEYCODE_BACK);
        leave(screen);
        assertEquals(95_000, PlayHistoryDao.getPlayRecord(key).getPosition(), 1000);

        screen = play(tile(IQIYI_TILE));
        VideoActivity player = screen.get();
        TestSupport.pumpUntil(() -> player.replayPending);
        idle(0);
        assertEquals(player.getString(R.string.toast_tip_auto_seek), TestSupport.toastText());
        assertEquals(95_000, player.player.getCurrentPosition(), 1000);
        // DOWN within 5 s of the resume plays from the start instead.
        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        idle(0);
        assertEquals(0, player.player.getCurrentPosition(), 1000);
    }

    // ---------------------------------------------------------------- shared by the player tests

    /**
     * Dispatches a tile's action as a tile click does and starts the player screen it launches.
     * Streams not registered otherwise play as ten minutes of video; the user has seen the
     * first-play tip.
     */
    static ActivityController<VideoActivity> play(ActionItem action) throws Exception {
        Preferences.getInstance().putBoolean("key_video_tip", false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(MINUTES_10, 0));
        ActionDispatcher.dispatch(null, action);
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, launched()).setup();
        surface(screen.get(), true);
        return screen;
    }

    /** The action of the served tab list's tile with this video title. */
    static ActionItem tile(String videoTitle) throws IOException {
        try (InputStream in = new URL("http://api.app.example:8888/app/tags/v5").openStream()) {
            JsonObject tabs = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement tab : tabs.getAsJsonArray("tabList")) {
                for (JsonElement tile : tab.getAsJsonObject().getAsJsonArray("itemList")) {
                    ActionItem action = new Gson().fromJson(tile.getAsJsonObject().get("actionItem"), ActionItem.class);
                    if (videoTitle.equals(action.getVideoTitle())) {
                        return action;
                    }
                }
            }
        }
        throw new AssertionError("no tile " + videoTitle);
    }

    /** The next intent the app started (LaunchVideoTask posts it, after any network answer). */
    static Intent launched() throws InterruptedException {
        TestSupport.pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Android reports the frame's surface once it is laid out; Robolectric leaves that to the test. */
    static void surface(VideoActivity activity, boolean created) {
        TestSupport.surfaces(activity.frameView, created);
        idle(0);
    }

    /**
     * A later start reaches the running single-task screen: paused, new intent, resumed. Resuming
     * puts in a new SurfaceView, so the old surface goes and a new one comes.
     */
    static void relaunch(ActivityController<VideoActivity> screen, Intent intent) {
        screen.pause();
        surface(screen.get(), false);
        screen.newIntent(intent).resume();
        surface(screen.get(), true);
    }

    static void leave(ActivityController<VideoActivity> screen) {
        if (screen != null && !screen.get().isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    static void touch(Activity activity, float fromX, float toX) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 200, 0));
        idle(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
