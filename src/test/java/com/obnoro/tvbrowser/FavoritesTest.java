/*
 * Exercises the favourites page with three favourites seeded through WebItemObservable. setUp
 * empties the favourites store, notifies three named and linked items in order, then opens the
 * page from the action bar and waits until it is current. tearDown clears the store again, so no
 * favourite carries over to the next test. The tests read the GridView's adapter, move the
 * selection with key presses and use the page's menu through TestSupport.
 */
package com.obnoro.tvbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.GridView;

import com.obnoro.tvbrowser.bean.WebItem;
import com.obnoro.tvbrowser.database.FavoriteDao;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.util.WebItemObservable;
import com.obnoro.tvpicture.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7 (favourites: list, open, delete, clear; adding is the web page's) and the page's menu (job 16). */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = TestSupport.startHome();
        // Clearing happens after startHome and before seeding, so only these three items exist.
        FavoriteDao.clearFavorites();
        String[] names = {"新闻", "天气", "片库"};
        for (int i = 0; i < names.length; i++) {
            WebItem item = new WebItem();
            item.setName(names[i]);
            // Links end in fav0, fav1 and fav2 in the same order as the names, so the last one
            // added, 片库, links to fav2.
            item.setHref("http://www.app.example/fav" + i);
            WebItemObservable.getInstance().notifyItemAdded(item);
        }
        activity.findViewById(R.id.btn_favorite).performClick();
        TestSupport.pumpUntil(() -> "FAVORITE".equals(activity.getCurrentFragment().getPageName()));
    }

    @After
    public void tearDown() throws Exception {
        FavoriteDao.clearFavorites();
        TestSupport.stopServer(server);
    }

    private GridView grid() {
        // Looked up on every call, because the grid exists only once the favourites page is open.
        return (GridView) activity.findViewById(R.id.grid_favorite);
    }

    private String name(int position) {
        return ((WebItem) grid().getAdapter().getItem(position)).getName();
    }

    @Test
    public void listsNewestFirstAndOpensOne() throws Exception {
        assertEquals(3, grid().getAdapter().getCount());
        // Newest first: the last item notified sits at position 0 and the first at position 2.
        assertEquals("片库", name(0));
        assertEquals("新闻", name(2));
        // An item for the same page is equal to the listed one, so a set finds it.
        WebItem same = new WebItem();
        same.setHref("http://www.app.example/fav2");
        assertTrue(new HashSet<>(Arrays.asList(grid().getAdapter().getItem(0))).contains(same));
        // Centre on the starting selection must open the web page with fav2's link, the item at
        // position 0.
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(TestSupport.pumpUntil(() -> "WEB".equals(activity.getCurrentFragment().getPageName())));
        assertEquals("http://www.app.example/fav2", activity.getCurrentFragment().getArguments().getString("extra_url"));
    }

    @Test
    public void menuDeletesSelectedThenClearsAndOpensHelp() throws Exception {
        TestSupport.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        List<String> left = new ArrayList<>(Arrays.asList("片库", "天气", "新闻"));
        // The expected remaining list comes from the selected view's tag, so the test does not
        // depend on which cell the DOWN key lands on.
        left.remove(((WebItem) grid().getSelectedView().getTag()).getName());
        TestSupport.menuItem(activity, "删除").performClick();
        // The two that remain keep newest-first order, and the observable must hold two items as
        // well.
        assertEquals(left, Arrays.asList(name(0), name(1)));
        assertEquals(2, WebItemObservable.getInstance().getItems().size());
        assertEquals("删除成功", TestSupport.toastText());

        TestSupport.menuItem(activity, "清空").performClick();
        // Clearing empties both the grid and the observable's items.
        assertEquals(0, grid().getAdapter().getCount());
        assertEquals(0, WebItemObservable.getInstance().getItems().size());
        assertEquals("清空成功", TestSupport.toastText());

        TestSupport.menuItem(activity, "帮助").performClick();
        assertTrue(TestSupport.pumpUntil(() -> "WEB".equals(activity.getCurrentFragment().getPageName())));
        // Help opens the web page with a URL naming the FAVORITE page.
        assertTrue(activity.getCurrentFragment().getArguments().getString("extra_url").contains("FAVORITE"));
    }

}
