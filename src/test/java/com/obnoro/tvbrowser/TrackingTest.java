package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obnoro.tvbrowser.fragment.PageType;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: app-start, scene, menu-click, page, interface and playback events reach the log server. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // the app's one web view and its one upgrade check belong to a process
        Method reset = Class.forName("com.obnoro.tvbrowser.webview.WebViewFactory").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
        // Clearing the once-per-process upgrade flag makes this test's start run the check again,
        // which the upgrade interface event asserted below depends on.
        UpgradeTest.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void startSceneMenuPageAndInterfaceEventsCarryTheirParameters() throws Exception {
        MainActivity activity = TestSupport.startHome();
        TestSupport.press(activity, KeyEvent.KEYCODE_MENU);
        // the menu's items take their index as id: 0 is help
        ShadowDialog.getLatestDialog().findViewById(0).performClick();
        // Idling runs the page switch that the click posts, so the web page is current when it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WEB", activity.getCurrentFragment().getPageName());
        WebView web = webView(activity);
        String url = web.getUrl();
        // The help URL names the page it was opened from as its scene, here MAIN, with further
        // query parameters after it.
        assertTrue(url, url.contains("/help?scene=MAIN&"));
        // The shadow web view loads nothing, so the client's onPageStarted is called by hand to
        // stand for the page starting.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // Five seconds on the looper's clock become the time on the page that the WEB interface
        // event must report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("MAIN", activity.getCurrentFragment().getPageName());

        // The scene-leave event for WEB comes from the last step, BACK, so the test waits for it
        // before checking the earlier events directly.
        assertTrue(TestSupport.pumpUntil(() -> logged("browser.gif", "type", "scene", "scene", "WEB", "enter", "false")));
        assertTrue(logged("browser.gif", "type", "active"));
        assertTrue(logged("browser.gif", "type", "scene", "scene", "MAIN", "enter", "true"));
        assertTrue(logged("browser.gif", "type", "menu_click", "name", "help"));
        assertTrue(logged("browser.gif", "type", "scene", "scene", "MAIN", "enter", "false"));
        assertTrue(logged("browser.gif", "type", "scene", "scene", "WEB", "enter", "true"));
        // the page's own query survives inside the url value
        assertTrue(logged("browser.gif", "type", "page", "url", url));
        // time spent on the web page
        long onPage = Long.parseLong(event("browser.gif", "type", "interface", "name", "WEB", "result", "true").get("time"));
        // The reported time must lie in [5000, 5500): the idled 5 s plus slack. The assertion
        // message shows the actual value on failure.
        assertTrue(String.valueOf(onPage), onPage >= 5000 && onPage < 5500);
        // an error text is sent as one value
        assertTrue(TestSupport.pumpUntil(() -> logged("browser.gif", "type", "interface", "name", "upgrade",
                "result", "false", "error", "com.obnoro.tvpicture success")));
    }

    @Test
    public void pageScriptCallsSendPlaybackEventsToThePlayLog() throws Exception {
        MainActivity activity = TestSupport.startHome();
        Bundle args = new Bundle();
        args.putString("extra_url", "http://www.app.example/news");
        // Opens the web page directly with only its URL argument, without going through the menu.
        activity.switchFragment(PageType.WEB, args);
        shadowOf(Looper.getMainLooper()).idle();
        // The page's script runs once the page has started.
        shadowOf(webView(activity)).getWebViewClient().onPageStarted(webView(activity), "http://www.app.example/news", null);
        // The page bridge is registered under the name wpa. Its execute method is not public, so
        // reflection makes it callable.
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("wpa");
        Method execute = bridge.getClass().getDeclaredMethod("execute", String.class);
        execute.setAccessible(true);

        // The first call carries an id and a page URL but no play URL; the second is cut-off JSON.
        execute.invoke(bridge, "{\"action\": 1, \"id\": \"ep42\", \"webUrl\": \"http://www.app.example/news\"}");
        execute.invoke(bridge, "{");
        shadowOf(Looper.getMainLooper()).idle();

        // The broken call is logged as a start_play with result 0 and error parse_error. The good
        // call is logged as an execute event whose play_url is the text null.
        assertTrue(TestSupport.pumpUntil(() -> logged("play.gif", "type", "start_play", "result", "0", "error", "parse_error")));
        assertTrue(logged("play.gif", "type", "execute", "url", "http://www.app.example/news", "id", "ep42", "play_url", "null"));
    }

    private static WebView webView(MainActivity activity) {
        // The web view is taken as the first child of the page container.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.layout_container)).getChildAt(0);
    }

    private boolean logged(String file, String... pairs) {
        return event(file, pairs) != null;
    }

    /** The first request to the log file holding every given key=value pair, decoded (the event's own keys last). */
    private Map<String, String> event(String file, String... pairs) {
        // Requests are scanned in the order the server recorded them, so the earliest match wins.
        for (String request : server.requests()) {
            // Only requests to the given file on the log host that carry a query are considered.
            if (!request.startsWith("http://pb.static.app.example/" + file + "?")) {
                continue;
            }
            Map<String, String> query = new LinkedHashMap<>();
            // The query is split at & and each pair at its first =. A pair without = maps its
            // whole text to an empty value. Only values are URL-decoded, so + becomes a space. A
            // repeated key keeps its last value.
            for (String pair : request.substring(request.indexOf('?') + 1).split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            boolean all = true;
            // pairs alternates keys and values. A key absent from the query gives null, which
            // never equals a given value. For example, ("type", "active") matches any query with
            // type=active, whatever other keys it has.
            for (int i = 0; i < pairs.length; i += 2) {
                all &= pairs[i + 1].equals(query.get(pairs[i]));
            }
            if (all) {
                return query;
            }
        }
        return null;
    }
}
