/*
 * Drives the download feature end to end under Robolectric and checks task state, the saved file,
 * toasts and the download page's list rows. A task starts either from a home tile or straight
 * through DownloadManager.INSTANCE, and the local server started by TestSupport serves its bytes.
 * DownloadManager.INSTANCE is one object shared by every test in the JVM, so setUp empties its
 * listener list and pending tasks before the home activity starts. The transfer runs off the main
 * thread, so the tests wait with TestSupport.pumpUntil or Thread.sleep. The helpers at the end
 * find tasks, rows, tiles, view texts and toast texts.
 */
package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.TestSupport.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.util.StoragePaths;
import com.obnoro.tvpicture.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 9 (downloads) and the download page's menu (job 16). */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Started before each test and stopped after it; its requests() log lets tests check which
     * URLs were fetched.
     */
    private StandInServer server;
    private String base;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Read only after startServer has returned.
        base = "http://127.0.0.1:" + System.getProperty("http.proxyPort");
        // the device has 2 GB free where downloads go
        ShadowStatFs.registerStats(StoragePaths.INSTANCE.getStorageRoot(), 1 << 19, 1 << 19, 1 << 19);
        // pages of earlier tests' activities are still listening (one process per test in real life)
        Field listeners = DownloadManager.class.getDeclaredField("listeners");
        // setAccessible lets the reflective read work whatever the field's access, and the cast
        // below assumes the field holds a List.
        listeners.setAccessible(true);
        ((List<?>) listeners.get(DownloadManager.INSTANCE)).clear();
        // and their downloads are gone with it
        List<DownloadTask> left = DownloadManager.INSTANCE.getPendingTasks();
        // The null check covers getPendingTasks returning null. Each leftover is removed by its
        // URL, so no task from an earlier test shows up in this test's list or queue.
        for (int i = 0; left != null && i < left.size(); i++) {
            DownloadManager.INSTANCE.removeTasks(left.get(i).getUrl());
        }
        // The home activity starts only after the manager is emptied, so its pages register with a
        // clean listener list.
        activity = TestSupport.startHome();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void tileDownloadShowsProgressPausesResumesAndOpens() throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager_content)).setCurrentItem(2);
        // Idling the main looper lets the pager lay out page 2 before tile() searches the children
        // it holds.
        shadowOf(Looper.getMainLooper()).idle();
        tile("风光短片").performClick();
        // The path carries the size: 8388608 bytes is 8 × 1024 × 1024. The row shows it as 8.0MB,
        // and the finished file must have exactly this length.
        String url = base + "/files/8388608/scenery.mp4";
        DownloadTask task = task(url);
        // Waits until the task has a save path and at least one byte is on disk, so the download
        // is under way before the page opens.
        assertTrue(pumpUntil(() -> task.getSavePath() != null && new File(task.getSavePath()).length() > 0));
        File file = new File(task.getSavePath());

        ListView list = openDownloads();
        int row = row(list, url);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = list.getAdapter().getView(row, null, list);
        assertEquals("scenery.mp4", text(view, R.id.txt_file_name));
        assertEquals("8.0MB", text(view, R.id.txt_file_size));
        // Speed must start with a non-zero digit and end in B/秒, with an optional K or M before
        // it, e.g. 512KB/秒.
        assertTrue(text(view, R.id.txt_speed).matches("[1-9][0-9.]*[KM]?B/秒"));
        // Percent must be 0% to 99%, so the row is read while the download is still running: 37%
        // matches, 100% does not.
        assertTrue(text(view, R.id.txt_percent).matches("[1-9]?[0-9]%"));

        // A click on a running row pauses it. The state must change at once, because the next
        // assert reads it without waiting.
        list.performItemClick(view, row, row);
        assertEquals(DownloadTask.S_PAUSED, task.getState());
        Thread.sleep(300); // a read under way may still land
        // Two readings taken 500 ms apart must match, so no bytes may be written while the task is
        // paused.
        long paused = file.length();
        Thread.sleep(500);
        assertEquals(paused, file.length());
        assertEquals(DownloadTask.S_PAUSED, task.getState());

        // A second click on the same row resumes the task, which then runs to the full 8388608
        // bytes.
        list.performItemClick(view, row, row);
        assertTrue(pumpUntil(() -> toasts().contains("scenery.mp4 下载完成")));
        assertEquals(8388608, file.length());
        Thread.sleep(200); // the permissions are set as the finish is told
        // Others must not have write permission on the finished file.
        assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        // Asks the server for the 10000 bytes from the pause point; the Range end is inclusive.
        // For example, paused 1000 asks for bytes=1000-10999. Those bytes must equal the saved
        // file's same span, which proves the resumed part was joined at the right offset.
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        part.setRequestProperty("Range", "bytes=" + paused + "-" + (paused + 9999));
        try (InputStream in = part.getInputStream()) {
            byte[] saved = Files.readAllBytes(file.toPath());
            assertArrayEquals(in.readAllBytes(), Arrays.copyOfRange(saved, (int) paused, (int) paused + 10000));
        }
        // The exact toast sequence from adding, through pause and resume, to the finish, with
        // nothing else shown in between.
        assertEquals(Arrays.asList("已添加下载任务", "任务已暂停", "任务已开始", "scenery.mp4 下载完成"), toasts());
        // A freshly built view for the same row now shows the finished text in place of a percent.
        assertEquals("已完成", text(list.getAdapter().getView(row, null, list), R.id.txt_percent));

        // A click on a finished row opens the file: the next started activity must be a VIEW
        // intent for the file's URI.
        list.performItemClick(view, row, row);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(file), open.getData());
    }

    @Test
    public void pausedWaitingTaskNeverRuns() throws Exception {
        // The first file is 8 MB, so it is still downloading when the second one, added behind it,
        // is paused while it waits.
        String first = base + "/files/8388608/first.bin", second = base + "/files/4096/second.bin";
        DownloadManager.INSTANCE.addTask(first);
        DownloadManager.INSTANCE.addTask(second);
        ListView list = openDownloads();
        int row = row(list, second);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(pumpUntil(() -> task(first).getState() == DownloadTask.S_FINISHED));
        // Gives the queue 300 ms after the first task finishes. The second task must still be
        // paused, and the server must never have seen its URL.
        Thread.sleep(300);
        assertEquals(DownloadTask.S_PAUSED, task(second).getState());
        assertTrue(server.requests().contains(first));
        assertFalse(server.requests().contains(second));
    }

    @Test
    public void errorAnswerIsNoFileAndAWholeAnswerToARangeReplacesThePart() throws Exception {
        // The server answers this path with an error. The task must end in S_ERROR and leave no
        // file at its save path.
        String missing = base + "/files/none/here/missing.bin";
        DownloadManager.INSTANCE.addTask(missing);
        assertTrue(pumpUntil(() -> task(missing).getState() == DownloadTask.S_ERROR));
        assertFalse(new File(task(missing).getSavePath()).exists());

        // pictures are served whole, whatever range is asked
        String url = base + "/img/part.png";
        byte[] whole;
        try (InputStream in = new URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        // A half-length copy is written where the download will be saved, so the task finds a part
        // file. The server still sends the whole picture, and the file must end equal to it. For
        // example, a 2000-byte picture leaves a 1000-byte part, and the result must be 2000 bytes,
        // not 3000.
        File file = new File(StoragePaths.INSTANCE.getDownloadPath(), "part.png");
        // The download directory may not exist yet in a fresh test environment.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Arrays.copyOf(whole, whole.length / 2));
        DownloadManager.INSTANCE.addTask(url);
        assertTrue(pumpUntil(() -> task(url).getState() == DownloadTask.S_FINISHED));
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void listenersComingAndGoingWhileEventsAreToldMissNone() throws Exception {
        AtomicInteger finished = new AtomicInteger();
        // Each of the 300 listeners adds one for every event whose state is 16. The total must
        // reach 300, which is one per listener if each is told once.
        for (int i = 0; i < 300; i++) {
            DownloadManager.INSTANCE.addListener((state, t) -> finished.addAndGet(state == 16 ? 1 : 0));
        }
        DownloadManager.INSTANCE.addTask(base + "/files/4096/told.bin");
        // a page comes and goes on the main thread while the download thread tells the listeners
        DownloadManager.DownloadStateListener page = (state, t) -> { };
        // The extra listener is added and removed in a tight loop while the download thread tells
        // the others. If this churn made any telling be skipped, the count would stay below 300
        // and the assert would fail once the 10-second deadline passes.
        long deadline = System.currentTimeMillis() + 10_000;
        while (finished.get() < 300 && System.currentTimeMillis() < deadline) {
            DownloadManager.INSTANCE.addListener(page);
            DownloadManager.INSTANCE.removeListener(page);
        }
        assertEquals(300, finished.get());
    }

    @Test
    public void finishedApkInstallsAndMenuDeletesClearsAndHelps() throws Exception {
        // The download page is opened first, so it is already listening when the tasks finish.
        ListView list = openDownloads();
        String apk = base + "/files/tvweather.apk", notes = base + "/files/4096/notes.txt";
        DownloadManager.INSTANCE.addTask(apk);
        assertTrue(pumpUntil(() -> "tvweather.apk 下载完成".equals(TestSupport.toastText())));
        // After an apk finishes, an install intent must have been started with the package-archive
        // MIME type and the file's URI.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(new File(task(apk).getSavePath())), install.getData());
        DownloadManager.INSTANCE.addTask(notes);
        // the page has taken the finish (its toast and list refresh), so no late event follows the menu's
        assertTrue(pumpUntil(() -> "notes.txt 下载完成".equals(TestSupport.toastText())));

        int count = list.getAdapter().getCount();
        int selected = list.getSelectedItemPosition();
        // The selected row's task is read before the menu's delete. The delete must drop exactly
        // that row and remove the task from the manager.
        DownloadTask gone = (DownloadTask) list.getAdapter().getItem(selected);
        TestSupport.menuItem(activity, "删除").performClick();
        assertTrue(pumpUntil(() -> "下载任务已删除".equals(TestSupport.toastText())));
        assertEquals(count - 1, list.getAdapter().getCount());
        assertEquals(null, task(gone.getUrl()));

        // The path is taken before clearing. Clearing must empty the list and also delete the file
        // from disk.
        File notesFile = new File(task(notes).getSavePath());
        TestSupport.menuItem(activity, "清空").performClick();
        assertTrue(pumpUntil(() -> list.getAdapter().getCount() == 0));
        assertFalse(notesFile.exists());
        assertEquals("清空成功", TestSupport.toastText());

        TestSupport.menuItem(activity, "帮助").performClick();
        assertTrue(pumpUntil(() -> "WEB".equals(activity.getCurrentFragment().getPageName())));
        // Help opens the web page with a URL naming the DOWNLOAD page.
        assertTrue(activity.getCurrentFragment().getArguments().getString("extra_url").contains("DOWNLOAD"));
    }

    // ---------------------------------------------------------------- helpers

    private ListView openDownloads() {
        // Clicks the action-bar download button, then runs the pending fragment transactions so
        // the download page and its list exist at once.
        activity.findViewById(R.id.btn_download).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("DOWNLOAD", activity.getCurrentFragment().getPageName());
        return activity.findViewById(R.id.list_download);
    }

    /**
     * Searches the manager's pending tasks for an exact URL match. It returns null when nothing
     * matches, and the delete test relies on that.
     */
    private static DownloadTask task(String url) {
        for (DownloadTask t : DownloadManager.INSTANCE.getPendingTasks()) {
            if (t.getUrl().equals(url)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the adapter position whose task has this URL; it fails the test instead of returning
     * -1.
     */
    private static int row(ListView list, String url) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (url.equals(((DownloadTask) list.getAdapter().getItem(i)).getUrl())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + url);
    }

    private View tile(String title) {
        // Only pages the pager has already created are searched, page by page and then tile by
        // tile, matching the tile's content text exactly.
        ViewGroup pager = activity.findViewById(R.id.pager_content);
        for (int p = 0; p < pager.getChildCount(); p++) {
            ViewGroup grid = pager.getChildAt(p).findViewById(R.id.layout_grid);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (title.equals(text(grid.getChildAt(i), R.id.txt_content))) {
                    return grid.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static String text(View view, int id) {
        // Throws NullPointerException when no view has that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        // Toasts come in the order Robolectric recorded them. Each toast's text is read from the
        // last child of its view, so a toast without a ViewGroup view would fail the cast.
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            ViewGroup view = (ViewGroup) toast.getView();
            texts.add(((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString());
        }
        return texts;
    }

}
