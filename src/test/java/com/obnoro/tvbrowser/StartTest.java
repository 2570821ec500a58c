package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obnoro.tvbrowser.component.PagerStrip;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    @Test
    public void splashTurnsIntoHomePageWithServedTabs() throws Exception {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("SPLASH", splash.getCurrentFragment().getPageName());

        MainActivity activity = TestSupport.startHome();
        assertEquals("MAIN", activity.getCurrentFragment().getPageName());
        PagerStrip strip = (PagerStrip) activity.findViewById(R.id.strip_title);
        assertTrue(strip.findViewById(R.id.layout_tab_container) != null);
        // The server records full request URLs, so the tab-list path is matched as a substring.
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("/app/tags/v5")));
    }
}
