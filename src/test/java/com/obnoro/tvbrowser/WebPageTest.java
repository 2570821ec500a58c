/*
 * Drives the browser's web page under Robolectric. A home tile opens the page. Each test then
 * calls the WebView's client callbacks by hand through its shadow to act out loading, history, the
 * menu, favourites, the JavaScript bridge and downloads. The app keeps one WebView for the whole
 * process, so it is reset before each test and the back stack is popped after. load() is the
 * common step: it reports a full page load and waits for the server's page-fit script, so later
 * checks start from a finished page.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.content.WebConfigManager;
import com.obnoro.tvbrowser.database.FavoriteDao;
import com.obnoro.tvbrowser.download.DownloadManager;
import com.obnoro.tvbrowser.download.DownloadTask;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    static final String NEWS = "http://www.app.example/news";

    private StandInServer server;
    /**
     * Set only by openNews, so tearDown skips the pop when a test never opened a page.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        dropSharedWebView();
    }

    @After
    public void tearDown() throws Exception {
        // Leaving every page destroys the web page, which drops the app-wide WebView with it.
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        TestSupport.stopServer(server);
    }

    @Test
    public void tileOpensPageWithProgressTitleAndInjectedScripts() throws Exception {
        WebView web = openNews();
        // The tile loads the news address straight into the view.
        assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());

        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.layout_loading);
        // Counts the config requests before the page starts, so the final check proves that the
        // start fetched the config again.
        long configs = server.requests().stream().filter(u -> u.contains("/inject/config/v5")).count();
        shadowOf(web).getWebViewClient().onPageStarted(web, NEWS, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        // At 30 % progress the loading bar shows and holds that value.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30, progress.getProgress());
        // Starting the page injected a script that sets a white background.
        assertEquals("javascript:(function(){document.body.style.background='#fff';})();",
                shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "今日新闻");
        assertEquals("今日新闻", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, NEWS);
        // At 100 % and on finish the bar hides.
        assertEquals(View.GONE, progress.getVisibility());
        // The zoom script comes from the server after the finish, so it is polled for.
        assertTrue(TestSupport.pumpUntil(() ->
                "javascript:document.body.style.zoom='1.25';".equals(shadowOf(web).getLastLoadedUrl())));
        // The fit request carries the page URL, encoded, as its url query parameter.
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("/inject/fit?url=" + Uri.encode(NEWS))));
        assertTrue(server.requests().stream().filter(u -> u.contains("/inject/config/v5")).count() > configs);
    }

    @Test
    public void backStepsOverRedirectsThenLeavesPage() throws Exception {
        WebView web = openNews();
        load(web, NEWS);
        // A link whose page redirects by script before it finishes: one BACK undoes both entries.
        String list = "http://www.app.example/list", first = "http://www.app.example/list?page=1";
        // A false answer means the view loads http links itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, list));
        shadowOf(web).getWebViewClient().onPageStarted(web, list, null);
        shadowOf(web).pushEntryToHistory(list);
        shadowOf(web).getWebViewClient().doUpdateVisitedHistory(web, list, false);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, first));
        load(web, first);
        // Links to other schemes are swallowed.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));

        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);
        // One BACK skips the redirect entry and lands on NEWS, still inside the web page.
        assertEquals(NEWS, web.getUrl());
        assertEquals("WEB", activity.getCurrentFragment().getPageName());
        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);
        // With no history left, BACK leaves for the home page, which happens asynchronously.
        assertTrue(TestSupport.pumpUntil(() -> "MAIN".equals(activity.getCurrentFragment().getPageName())));
    }

    @Test
    public void menuItemsAct() throws Exception {
        WebView web = openNews();
        load(web, NEWS);
        String other = "http://www.app.example/other";
        load(web, other);
        // Going back to NEWS gives the forward item somewhere to go.
        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(NEWS, web.getUrl());

        menu("前进");
        assertEquals(other, web.getUrl());
        menu("刷新");
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The stand-in view holds no page, so it can zoom neither way: each item says so.
        menu("放大");
        assertEquals("已无法再放大", TestSupport.toastText());
        menu("缩小");
        assertEquals("已无法再缩小", TestSupport.toastText());
        menu("反馈");
        // The feedback page's query names the WEB scene and the current address.
        Uri feedback = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/feedback", feedback.getPath());
        assertEquals("WEB", feedback.getQueryParameter("scene"));
        assertEquals(other, feedback.getQueryParameter("url"));
        menu("帮助");
        assertEquals("/help", Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
        menu("主页");
        // The home item switches pages asynchronously, so the switch is polled for.
        assertTrue(TestSupport.pumpUntil(() -> "MAIN".equals(activity.getCurrentFragment().getPageName())));
    }

    @Test
    public void favouriteFromMenuIsSavedWithResultToast() throws Exception {
        WebView web = openNews();
        String page = "http://www.app.example/favourite-me";
        load(web, page);

        menu("收藏");
        assertEquals("收藏成功", TestSupport.toastText());
        List<WebItem> saved = FavoriteDao.listFavorites();
        assertTrue(saved.stream().anyMatch(i -> page.equals(i.getHref())));
        // A second save of the same address gives a different toast, and the item is not saved
        // again.
        menu("收藏");
        assertEquals("已收藏过", TestSupport.toastText());
    }

    @Test
    public void bridgeServesTheAppsSitesRunsTheActionAndIgnoresBadJson() throws Exception {
        WebView web = openNews();
        // The bridge is registered under the name wpa, and its methods are looked up by name.
        Object bridge = shadowOf(web).getJavascriptInterface("wpa");
        Method execute = bridge.getClass().getMethod("execute", String.class);
        Method fetch = bridge.getClass().getMethod("fetch", String.class);
        execute.setAccessible(true);
        fetch.setAccessible(true);
        String asked = "{\"url\": \"http://www.app.example/asked\"}";

        // Another site's page is served neither actions nor fetches; the app's sites are.
        load(web, "http://www.other.example/");
        // Outside the app's sites the action is ignored, so the page stays WEB, and fetch returns
        // null.
        bridgeCall(execute, bridge, "{\"action\": 9}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEB", activity.getCurrentFragment().getPageName());
        assertNull(fetch.invoke(bridge, asked));
        load(web, "http://v.video-site.example/play/w7/1.html");
        // The video site counts as one of the app's sites, so fetch answers with a body that
        // contains the asked address.
        assertTrue(((String) fetch.invoke(bridge, asked)).contains("www.app.example/asked"));
        load(web, NEWS);

        // The page calls in on the WebView's own bridge thread.
        bridgeCall(execute, bridge, "{\"action\": 9");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEB", activity.getCurrentFragment().getPageName());
        bridgeCall(execute, bridge, "{\"action\": 9}");
        // Well-formed, action 9 switches to the TOINTERNET page after the bridge call.
        assertTrue(TestSupport.pumpUntil(() -> "TOINTERNET".equals(activity.getCurrentFragment().getPageName())));
    }

    @Test
    public void downloadStartedFromPageReachesDownloadList() throws Exception {
        WebView web = openNews();
        load(web, NEWS);
        // A 4096-byte file from the local server, offered by the page as an attachment.
        String file = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/files/4096/from-page.bin";
        shadowOf(web).getDownloadListener().onDownloadStart(file, "UA", "attachment; filename=\"from-page.bin\"",
                "application/octet-stream", 4096);

        List<DownloadTask> tasks = DownloadManager.INSTANCE.getPendingTasks();
        // The task is queued as soon as the listener is called, while its toast arrives later and
        // is polled for.
        assertTrue(tasks.stream().anyMatch(t -> file.equals(t.getUrl())));
        assertTrue(TestSupport.pumpUntil(() -> "已添加下载任务".equals(TestSupport.toastText())));
    }

    // ---------------------------------------------------------------- helpers

    /** A process starts without the app's one WebView; earlier tests in this JVM may have left theirs. */
    static void dropSharedWebView() throws Exception {
        Method reset = Class.forName("com.obnoro.tvbrowser.webview.WebViewFactory").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** From the home page, the news tile opens the web page; returns its WebView. */
    private WebView openNews() throws Exception {
        activity = openNewsPage();
        return webView(activity);
    }

    static MainActivity openNewsPage() throws Exception {
        MainActivity activity = TestSupport.startHome();
        // Waits until WebConfigManager reports hasWebViewTitle before the tile is clicked.
        assertTrue(TestSupport.pumpUntil(WebConfigManager.INSTANCE::hasWebViewTitle));
        // If the tile is missing, find returns null and the click throws a NullPointerException.
        find(activity.getWindow().getDecorView(),
                v -> v.getTag() instanceof GridItem && "今日新闻".equals(((GridItem) v.getTag()).getTitle())).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "WEB".equals(activity.getCurrentFragment().getPageName())));
        return activity;
    }

    static WebView webView(MainActivity activity) {
        // Returns the first WebView found in the current fragment's view tree.
        return (WebView) find(activity.getCurrentFragment().getView(), v -> v instanceof WebView);
    }

    /** What the WebView reports while it loads a page: start, history entry, progress, title, finish. */
    static void load(WebView web, String url) throws InterruptedException {
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onPageStarted(web, url, null);
        shadow.pushEntryToHistory(url);
        shadow.getWebViewClient().doUpdateVisitedHistory(web, url, false);
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        shadow.getWebChromeClient().onReceivedTitle(web, url);
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        shadow.getWebViewClient().onPageFinished(web, url);
        // The page-fit script follows from the server (each one in the stand-in data sets a zoom).
        assertTrue(TestSupport.pumpUntil(() -> shadow.getLastLoadedUrl().contains("style.zoom")));
        // The stand-in takes injected javascript: URLs for the page's address; a WebView keeps the page's.
        ReflectionHelpers.setField(shadow, "originalUrl", url);
    }

    /** MENU, then a click on the browser menu's item of that label. */
    private void menu(String label) {
        menu(activity, label);
    }

    static void menu(MainActivity activity, String label) {
        // The menu is a dialog. The click on an item must close it, and the looper is idled so the
        // item's action has run.
        TestSupport.press(activity, KeyEvent.KEYCODE_MENU);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void bridgeCall(Method execute, Object bridge, String json) throws Exception {
        // The call runs on its own thread, named like the WebView's bridge thread, because the
        // page calls in off the main thread; join waits at most 5 s.
        Thread thread = new Thread(() -> {
            try {
                execute.invoke(bridge, json);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, "JavaBridge");
        thread.start();
        thread.join(5000);
    }

    static View find(View root, Predicate<View> match) {
        // Searches depth first with the root first, so the first match in child order wins; null
        // means no view matched.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
