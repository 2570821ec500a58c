package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.kyokux.lib.android.prefs.Preferences;
import com.obnoro.tvbrowser.bean.MainContents;
import com.obnoro.tvbrowser.bean.VersionInfo;
import com.obnoro.tvbrowser.fragment.MainFragment;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.util.StoragePaths;
import com.obnoro.tvbrowser.util.UpgradeManager;
import com.obnoro.tvpicture.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Job 15 (upgrade check, dialogs, ignore, APK download, install) and job 20's forced-upgrade exit. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        // exitRequested is static and outlives the test, so a forced upgrade's exit request is
        // cleared here for later tests.
        MainFragment.exitRequested = false;
        TestSupport.stopServer(server);
    }

    @Test
    public void optionalUpgradeDownloadsApkWithProgressAndStartsInstaller() throws Exception {
        MainActivity activity = TestSupport.startHome();
        // With null, any showing AlertDialog counts as the upgrade dialog.
        Dialog dialog = awaitDialog(null);
        // An optional upgrade hides the single forced button and shows the row of choices.
        assertEquals(View.GONE, dialog.findViewById(R.id.version_up_must_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_up_can_select).getVisibility());

        dialog.findViewById(R.id.version_up_can_btn).performClick();
        // The click opens a progress dialog, which is taken at once as the latest dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The installer starts only once the download has finished, so the looper is pumped until
        // an activity start is queued.
        assertTrue(TestSupport.pumpUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(activity).getNextStartedActivity();
        File apk = StoragePaths.INSTANCE.getApkFile();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertTrue(apk.length() > 0);
        // Max and progress both equal the file's length, so progress is counted in bytes and
        // reached the whole file.
        assertEquals(apk.length(), progress.getMax());
        assertEquals(apk.length(), progress.getProgress());
        assertFalse(MainFragment.exitRequested);
    }

    @Test
    public void apkDownloadThatFailsShowsFailureAndInstallsNothing() throws Exception {
        MainActivity activity = TestSupport.startHome();
        Dialog dialog = awaitDialog(null);
        // The offer is the version object the dialog was built from, so changing its URL redirects
        // the next download without a new check.
        VersionInfo offer = (VersionInfo) field(UpgradeManager.class, "versionInfo").get(UpgradeManager.INSTANCE);
        // Port 0 picks a free local port. The server answers one request with a header promising
        // 65536 bytes, sends only 1024, and then closes.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // The request is read before the answer is sent; its bytes are not checked.
                    s.getInputStream().read(new byte[8192]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 65536\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    s.getOutputStream().write(new byte[1024]);
                } catch (IOException e) {
                    // the test has ended
                }
            }).start();
            // a file the server has not, then a connection that breaks after a part of the file
            for (String url : new String[] {"http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/files/no/such/TvBrowser.apk",
                    "http://127.0.0.1:" + cut.getLocalPort() + "/TvBrowser.apk"}) {
                // Each URL is set on the offer before the same dialog's download button is
                // clicked. The first URL points at the port from the http.proxyPort property.
                offer.setUrl(url);
                dialog.findViewById(R.id.version_up_can_btn).performClick();
                ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
                // A failure is judged by the progress dialog closing, then by the failure toast
                // and no installer start.
                assertTrue(TestSupport.pumpUntil(() -> !progress.isShowing()));
                assertEquals("下载失败", TestSupport.toastText());
                assertNull(shadowOf(activity).peekNextStartedActivity());
            }
        }
    }

    @Test
    public void notNowAsksAgainNextStartButIgnoreKeepsLaterChecksQuiet() throws Exception {
        TestSupport.startHome();
        Dialog first = awaitDialog(null);
        // Not now only closes the dialog. After a new process and a new start, the same offer
        // comes back as a new dialog.
        first.findViewById(R.id.version_up_not_btn).performClick();
        assertFalse(first.isShowing());

        newProcess();
        TestSupport.startHome();
        Dialog second = awaitDialog(first);
        second.findViewById(R.id.version_up_ignore_btn).performClick();
        assertFalse(second.isShowing());
        // Ignore stores the offered version code, 15 here, under VersionCode in the preferences.
        assertEquals(15, Preferences.getInstance().getInt("VersionCode", 0));

        newProcess();
        TestSupport.startHome();
        // the answer was judged once its "failed" interface event reached the log server
        assertTrue(TestSupport.pumpUntil(() -> server.requests().stream()
                .anyMatch(u -> u.contains("name=upgrade") && u.contains("failed"))));
        // The latest dialog is still the ignored one, so the third start showed no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == second);
    }

    @Test
    public void serverVersionNotAboveThisBuildStaysQuiet() throws Exception {
        // With the offer lowered to 14, the check logs a not-more-than result and opens no dialog.
        serverUpgrade().put("verCode", 14L);
        TestSupport.startHome();
        assertTrue(TestSupport.pumpUntil(() -> server.requests().stream()
                .anyMatch(u -> u.contains("name=upgrade") && u.contains("not+more+than"))));
        // Dialogs are tracked per test, so null means no dialog was shown in this test.
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void forcedUpgradeHasOneButtonBackExitsAndInstallExitsOnReturn() throws Exception {
        // Setting verType to 1 makes the offer a forced upgrade.
        serverUpgrade().put("verType", 1L);
        // TestSupport.startHome's steps, keeping the controller
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.pumpUntil(() -> new File(MainContents.CACHE_FILE_PATH).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog dialog = awaitDialog(null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_up_must_btn).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.version_up_can_select).getVisibility());

        // BACK on the forced dialog kills the process. Robolectric only records the kill, so the
        // test goes on.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        dialog.findViewById(R.id.version_up_must_btn).performClick();
        // The forced button downloads the APK and starts the installer; the app then marks an exit
        // as requested.
        assertTrue(TestSupport.pumpUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null));
        assertTrue(MainFragment.exitRequested);
        // back from the installer, the home page exits
        assertTrue(TestSupport.trapExit(() -> home.pause().resume()));
        // The exit path also shut down the shared download manager, which later tests in this JVM
        // need running.
        TestSupport.restartDownloads();
        assertTrue(home.get().isFinishing());
    }

    /** Waits for an upgrade dialog other than the given one. */
    private static Dialog awaitDialog(Dialog previous) throws InterruptedException {
        // The dialog must be an AlertDialog, must be showing, and must not be the given dialog by
        // identity. That lets a later start's dialog be told apart from an earlier one.
        assertTrue(TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** The version the stand-in server offers (its app.json "upgrade", as loaded). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> serverUpgrade() throws Exception {
        // app is the server's parsed app.json map. Its upgrade entry is edited in place, so
        // changes apply to this server's later answers.
        return (Map<String, Object>) ((Map<String, Object>) field(StandInServer.class, "app").get(server)).get("upgrade");
    }

    /** The check runs once a process: a new start is a new process. */
    static void newProcess() throws Exception {
        // requested is the flag that stops a second check in the same process; clearing it lets
        // the next start check again.
        field(UpgradeManager.class, "requested").setBoolean(UpgradeManager.INSTANCE, false);
    }

    /**
     * Looks up a declared field by name and makes it accessible; the lookup throws if the class
     * has no such field.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
