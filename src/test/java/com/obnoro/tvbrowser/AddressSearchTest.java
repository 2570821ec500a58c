/*
 * Robolectric tests for typed addresses and search terms. Each test starts the server and the home
 * activity through TestSupport, drives the address-entry or search page with clicks, editor
 * actions and back presses, and checks the URL the web page loads. The helpers open the entry page
 * from the home tile, visit one typed address and come back. Before reading the web view's last
 * loaded URL, they wait until the current fragment's page name is WEB.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obnoro.tvbrowser.bean.GridItem;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = TestSupport.startHome();
    }

    @After
    public void tearDown() throws Exception {
        // Popping with a null name and the inclusive flag removes every back-stack entry, so no
        // fragment from this test is left when the server stops.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        TestSupport.stopServer(server);
    }

    @Test
    public void typedAddressOpensThePage() throws Exception {
        openAddressEntry();
        EditText input = (EditText) activity.findViewById(R.id.et_to_internet);
        input.setText("www.example.com");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://www.example.com", pageUrl());
    }

    @Test
    public void emptyAddressOnlyToasts() throws Exception {
        openAddressEntry();
        ((EditText) activity.findViewById(R.id.et_to_internet)).setText("   ");
        activity.findViewById(R.id.btn_to_internet).performClick();
        // Runs pending main-looper work so the toast exists before its text is read.
        // Whitespace-only text counts as empty, and the page stays where it is.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入网址", TestSupport.toastText());
        assertEquals("TOINTERNET", activity.getCurrentFragment().getPageName());
    }

    @Test
    public void addressRules() throws Exception {
        openAddressEntry();
        // Typed text and the page it opens: a typed scheme is kept as typed, never doubled, and
        // only a bare name gets .com.
        String[][] cases = {
                {"http://www.example.com", "http://www.example.com"},
                {"https://www.example.com/a?b=1", "https://www.example.com/a?b=1"},
                {"https://example.org", "https://example.org"},
                {"http://example.org", "http://example.org"},
                {"http://www.example.com/news", "http://www.example.com/news"},
                {"http://x.cn", "http://x.cn"},
                {"http://example", "http://example.com"},
                {"www.example.org", "http://www.example.org"},
                {"www.example", "http://www.example.com"},
                {"127.0.0.1", "http://127.0.0.1/"},
        };
        // The first entry is both the failure message and the input, and the second is the
        // expected URL.
        for (String[] c : cases) {
            assertEquals(c[0], c[1], visit(c[0]));
        }
        Uri search = Uri.parse(visit("example"));
        assertEquals("www.app.example", search.getHost());
        assertEquals("example", search.getQueryParameter("keyword"));
    }

    @Test
    public void searchButtonsOpenWebAndVideoResults() throws Exception {
        activity.findViewById(R.id.btn_search).performClick();
        // assertTrue fails when pumpUntil reports that the search page never became current.
        assertTrue(TestSupport.pumpUntil(() -> "SEARCH".equals(activity.getCurrentFragment().getPageName())));
        ((EditText) activity.findViewById(R.id.et_search)).setText(" 山河 ");
        activity.findViewById(R.id.btn_search_web).performClick();
        Uri web = Uri.parse(pageUrl());
        assertEquals("www.app.example", web.getHost());
        assertEquals("/search", web.getPath());
        assertEquals("山河", web.getQueryParameter("keyword"));

        // Back returns to the search page, so the video button is tried on the same page.
        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(TestSupport.pumpUntil(() -> "SEARCH".equals(activity.getCurrentFragment().getPageName())));
        ((EditText) activity.findViewById(R.id.et_search)).setText("山河");
        activity.findViewById(R.id.btn_search_video).performClick();
        Uri video = Uri.parse(pageUrl());
        assertEquals("video.app.example", video.getHost());
        assertEquals("/search", video.getPath());
        assertEquals("山河", video.getQueryParameter("keyword"));
    }

    /** The home page's surf tile opens the address entry. */
    private void openAddressEntry() throws Exception {
        // Walks the decor view for the tile whose GridItem tag has that title.
        WebPageTest.find(activity.getWindow().getDecorView(),
                v -> v.getTag() instanceof GridItem && "上网".equals(((GridItem) v.getTag()).getTitle())).performClick();
        assertTrue(TestSupport.pumpUntil(() -> "TOINTERNET".equals(activity.getCurrentFragment().getPageName())));
    }

    /** Types the address, presses the button, reads the opened page's URL, and comes back. */
    private String visit(String typed) throws Exception {
        ((EditText) activity.findViewById(R.id.et_to_internet)).setText(typed);
        activity.findViewById(R.id.btn_to_internet).performClick();
        String url = pageUrl();
        // Returning to the entry page lets the next case start where this one did.
        TestSupport.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(TestSupport.pumpUntil(() -> "TOINTERNET".equals(activity.getCurrentFragment().getPageName())));
        return url;
    }

    /** The URL the web page loaded on opening. */
    private String pageUrl() throws Exception {
        assertTrue(TestSupport.pumpUntil(() -> "WEB".equals(activity.getCurrentFragment().getPageName())));
        return shadowOf(WebPageTest.webView(activity)).getLastLoadedUrl();
    }
}
