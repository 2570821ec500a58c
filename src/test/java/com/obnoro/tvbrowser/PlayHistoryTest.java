/*
 * Fills the play-history store with four records spread over three days, opens the history page
 * from the home screen, and checks what the page does with them. setUp clears the static
 * PlayHistoryDao store, saves the records through save(played(..), item(..)) and keeps the page's
 * ListView, which rows() reads back as day labels and titles. The first test replays the newest
 * entry and follows the player's save back into the same record. The second uses the page's menu
 * to delete, clear and send feedback. The third re-shows a GridMenuDialog after an item is added.
 * The store is cleared again in tearDown, so no test leaves records for the next.
 */
package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.TestSupport.press;
import static com.obnoro.tvbrowser.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.obnoro.tvbrowser.album.PlayerManager;
import com.obnoro.tvbrowser.bean.ActionItem;
import com.obnoro.tvbrowser.bean.PlayRecordHistory;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryItem;
import com.obnoro.tvbrowser.bean.PlayRecordHistoryTag;
import com.obnoro.tvbrowser.database.PlayHistoryDao;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.videoplay.GridMenuDialog;
import com.obnoro.tvpicture.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8 (play history), the history key the player shares with it, and the page's menu (job 16). */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryTest {
    private StandInServer server;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // PlayerManager.INSTANCE is a singleton that outlives each test, so its control is reset
        // before the home screen starts.
        PlayerManager.INSTANCE.setControl(null);
        activity = TestSupport.startHome();
        // Clearing right before the saves makes these four records the only ones, which the counts
        // 4 and 3 below rely on.
        PlayHistoryDao.clearPlayRecords();
        // Days -10 and -3 both fall under the third label; the -3 record is newer, so it is listed
        // first.
        save(played(-10, 8), item("家常菜谱 第1集", 1, "http://v.video-site.example/play/w7/1.html"));
        save(played(-3, 20), item("家常菜谱 第2集", 1, "http://v.video-site.example/play/w7/2.html"));
        save(played(-1, 12), item("城市笔记 第5集", 1, "http://v.video-site.example/sohu/900105.html"));
        // Action 2 with album id 202301, tv id 20230102 and definition 2 gives the stream path the
        // replay test expects, /video/iqiyi/202301/20230102/2.m3u8.
        ActionItem iqiyi = item("山河故事 第2集", 2, "http://v.video-site.example/iqiyi/20230102.html");
        iqiyi.setIqiyiVrsAlbumId(202301);
        iqiyi.setIqiyiVrsTvId(20230102);
        iqiyi.setEp(2);
        iqiyi.setDefinition(2);
        // An hour of -1 keeps the current time, so this record is the newest and heads the list
        // under today's label.
        save(played(0, -1), iqiyi);

        activity.findViewById(R.id.btn_play_history).performClick();
        assertTrue(pumpUntil(() -> "PLAY_HISTORY".equals(activity.getCurrentFragment().getPageName())));
        list = activity.findViewById(R.id.list_player_history);
    }

    @After
    public void tearDown() throws Exception {
        PlayHistoryDao.clearPlayRecords();
        TestSupport.stopServer(server);
    }

    @Test
    public void listsByDayAndReplaysEntryUnderItsOwnRecord() throws Exception {
        // A tag row comes before each day's records, and records run newest first, both across
        // days and within a day.
        assertEquals(Arrays.asList("今天", "山河故事 第2集", "昨天", "城市笔记 第5集", "更早", "家常菜谱 第2集", "家常菜谱 第1集"), rows());

        // The press opens today's iQiyi record, the first record row.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("extra_url").endsWith("/video/iqiyi/202301/20230102/2.m3u8"));

        // the player resumes from the record it finds under its key, and its saves update that record
        assertEquals(120_000, PlayHistoryDao.getPlayRecord(play.getStringExtra("extra_source_url")).getPosition());
        // Each saved record starts at 120_000 of 600_000; after this call the same key reads
        // 300_000.
        PlayerManager.INSTANCE.saveHistory(300_000, 600_000);
        // The count stays at 4 because the save updates the record found under the key instead of
        // adding a fifth.
        assertEquals(4, PlayHistoryDao.listPlayRecords().size());
        assertEquals(300_000, PlayHistoryDao.getPlayRecord(play.getStringExtra("extra_source_url")).getPosition());
    }

    @Test
    public void menuDeletesRecordWithItsLoneDayThenClearsAndGivesFeedback() throws Exception {
        // The deleted record was the only one of its day, so its day label row goes with it: seven
        // rows become five, four records become three.
        TestSupport.menuItem(activity, "删除").performClick();
        assertEquals(Arrays.asList("昨天", "城市笔记 第5集", "更早", "家常菜谱 第2集", "家常菜谱 第1集"), rows());
        assertEquals(3, PlayHistoryDao.listPlayRecords().size());
        assertEquals("删除成功", TestSupport.toastText());

        TestSupport.menuItem(activity, "清空").performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, PlayHistoryDao.listPlayRecords().size());
        assertEquals("清空成功", TestSupport.toastText());

        TestSupport.menuItem(activity, "反馈").performClick();
        assertTrue(pumpUntil(() -> "WEB".equals(activity.getCurrentFragment().getPageName())));
        assertTrue(activity.getCurrentFragment().getArguments().getString("extra_url").contains("PLAY_HISTORY"));
    }

    @Test
    public void aGridMenuShowsAgainWithAnItemAddedAndKeepsRightInsideItsPartLastRow() {
        // The items' clicks are not exercised, so every item shares a listener that does nothing.
        View.OnClickListener none = v -> { };
        GridMenuDialog menu = new GridMenuDialog(activity) {
            @Override
            protected void populate(GridMenuDialog dialog) {
                dialog.addItem(R.string.txt_delete, R.drawable.ic_delete, none).addItem(R.string.txt_clear, R.drawable.ic_clear, none);
            }
        };
        menu.show();
        menu.dismiss();
        // The item is added while the dialog is dismissed; on the second show the menu holds
        // populate()'s two items plus this one.
        menu.addItem(R.string.txt_help, R.drawable.ic_help, none).show();
        TestSupport.runDue();
        // three items: two rows of two, the second holding the new item alone
        View help = menu.findViewById(2);
        assertTrue(help.requestFocus());
        // RIGHT from the lone item of the partly filled last row is consumed, and focus stays on
        // that item.
        assertTrue(TestSupport.pressKey(menu.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(help.isFocused());
    }

    // ---------------------------------------------------------------- helpers

    /** "yyyy-MM-dd HH:mm:ss" of the given day from today at the hour (now when the hour is -1). */
    private static String played(int day, int hour) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, day);
        if (hour >= 0) {
            when.set(Calendar.HOUR_OF_DAY, hour);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when.getTime());
    }

    private static ActionItem item(String title, int action, String url) {
        ActionItem item = new ActionItem();
        item.setAction(action);
        item.setVideoTitle(title);
        item.setBaseUrl(url);
        item.setWebUrl(url);
        return item;
    }

    private static void save(String date, ActionItem item) {
        // Every record gets position 120_000 of 600_000, the resume point the replay test reads
        // back.
        PlayRecordHistoryItem record = new PlayRecordHistoryItem(date, 120_000, 600_000);
        record.setItem(item);
        PlayHistoryDao.savePlayRecord(record);
    }

    /** The list's rows: a day label for a tag row, the title for a record. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A row of type 1 is a day tag; any other type is cast to a record and shown by its
            // title.
            PlayRecordHistory row = (PlayRecordHistory) list.getAdapter().getItem(i);
            rows.add(row.getType() == 1 ? ((PlayRecordHistoryTag) row).getTag() : ((PlayRecordHistoryItem) row).getItem().getVideoTitle());
        }
        return rows;
    }


}
