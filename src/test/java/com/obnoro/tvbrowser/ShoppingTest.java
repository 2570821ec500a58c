/*
 * Robolectric tests of the shopping channel on a 1920x1080 dp screen. setUp starts the server,
 * opens home, focuses the tile labelled 数码 and presses OK, so every test begins on that channel's
 * grid. The tests pump until the grid holds three items. They then check price texts, move between
 * the item page's content, comments and QR panes with D-pad and BACK keys, open an item whose
 * first image address is empty, and check how a picture view sizes itself with no layout. The text
 * helper reads a TextView only while it is visible, so hidden fields compare as empty strings.
 */
package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.TestSupport.press;
import static com.obnoro.tvbrowser.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.obnoro.tvbrowser.component.AutoResizeSimpleDraweeView;
import com.obnoro.tvbrowser.fragment.MainFragment;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvpicture.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 10: a shopping channel's grid and an item's page, reached from the home tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp")
public class ShoppingTest {
    /**
     * The server answers the app's requests and records each requested URL, which the tests search
     * through requests().
     */
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = TestSupport.startHome();
        HomePageTest.tile(activity, "数码").requestFocus();
        // OK on the focused tile opens the channel page; the grid fills later, so each test pumps
        // before reading it.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // A hidden field reads as "", so an assert on "" passes for both a hidden field and an
        // empty one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void channelGridShowsItemsWithPrices() throws Exception {
        GridView grid = activity.findViewById(R.id.grid_shopping);
        // The grid fills only after the list request is answered, so this waits for all three item
        // views.
        assertTrue(pumpUntil(() -> grid.getChildCount() == 3));
        // The channel request must carry the tile's category, which shows that the tile chose the
        // query.
        assertTrue(server.requests().stream().anyMatch(u -> u.contains("/api/list/1/90?category=digital")));
        assertEquals("数码", text(activity.getWindow().getDecorView(), R.id.txt_title));
        View first = grid.getChildAt(0);
        assertEquals("￥59.00", text(first, R.id.txt_price));
        assertEquals("￥89.00", text(first, R.id.txt_price_origin));
        // The discount is price over original price to one decimal: 59.00 / 89.00 = 0.6629, shown
        // as 6.6.
        assertEquals("6.6 折", text(first, R.id.txt_discount));
        View noPrice = grid.getChildAt(1); // only the original price: shown as the price, no discount
        assertEquals("￥39.00", text(noPrice, R.id.txt_price));
        // With only one price there is nothing to discount; text() gives "" whether the field is
        // hidden or blank.
        assertEquals("", text(noPrice, R.id.txt_discount));
    }

    @Test
    public void itemPageMovesBetweenQrDetailsAndComments() throws Exception {
        GridView grid = activity.findViewById(R.id.grid_shopping);
        assertTrue(pumpUntil(() -> grid.getChildCount() == 3));
        // Focus and selection put the first item under OK, so the next press opens that item's
        // page.
        grid.requestFocus();
        grid.setSelection(0);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("SHOPPING_ITEM", activity.getCurrentFragment().getPageName());
        ViewFlipper flipper = activity.findViewById(R.id.flipper_content);
        // The flipper's three panes exist only once the item's details have arrived.
        assertTrue(pumpUntil(() -> flipper.getChildCount() == 3));
        assertEquals(R.id.layout_content, flipper.getCurrentView().getId());
        assertEquals("蓝牙遥控器", text(flipper.getCurrentView(), R.id.txt_title));
        // The expected text goes through the same format resource as the app, with 1520 sales and
        // 4 comments, so it follows the resource's wording.
        assertEquals(activity.getString(R.string.txt_sales_comments, 1520, 4), text(flipper.getCurrentView(), R.id.txt_sales_and_comments));

        // RIGHT from the content pane flips to comments; LEFT, further down, flips back.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(R.id.layout_comments, flipper.getCurrentView().getId());
        ListView comments = activity.findViewById(R.id.list_comment);
        assertTrue(pumpUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3));
        // getView with a null convertView builds a fresh row straight from the adapter, so the row
        // is checked without the list having laid it out.
        View firstComment = comments.getAdapter().getView(0, null, comments);
        assertEquals("小明", text(firstComment, R.id.txt_user));
        // The comment's line break is kept in the shown text.
        assertEquals("手感不错，\n反应灵敏", text(firstComment, R.id.txt_comment));
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(R.id.layout_content, flipper.getCurrentView().getId());

        // OK on the content pane shows the QR pane, whose picture is requested from the QR service
        // with the item's link URL-encoded in the text parameter.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(R.id.layout_qrcode, flipper.getCurrentView().getId());
        assertTrue(pumpUntil(() -> server.requests().stream()
                .anyMatch(u -> u.startsWith("http://www.liantu.com/api.php?") && u.contains("text=http%3A%2F%2Fs.shop.example%2Fi%2F80001"))));
        // The first BACK only leaves the QR pane; the second leaves the item page for the channel.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(R.id.layout_content, flipper.getCurrentView().getId());
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals("SHOPPING", activity.getCurrentFragment().getPageName());
    }

    @Test
    public void itemWithAnEmptyImageAddressShowsItsPage() throws Exception {
        GridView grid = activity.findViewById(R.id.grid_shopping);
        assertTrue(pumpUntil(() -> grid.getChildCount() == 3));
        // performItemClick goes straight to the click listener with position 1 and id 1, without
        // focus or a key press.
        grid.performItemClick(grid.getChildAt(1), 1, 1); // its first image address is empty
        // Runs the work the click posted, so the item page is open before its views are looked up.
        TestSupport.runDue();
        ListView images = activity.findViewById(R.id.list_images);
        // Reaching both image rows shows that the empty first address did not stop the page.
        assertTrue(pumpUntil(() -> images.getChildCount() == 2));
        assertEquals("高清数据线", text(activity.findViewById(R.id.flipper_content), R.id.txt_title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureDoneBeforeLayoutTakesItsParentsWidth() throws Exception {
        // These static fields are shared across tests; resetting them leaves no recorded width to
        // fall back on, so only the parent can supply one.
        MainFragment.recordWidthPending = true; // as at start: no width recorded yet
        MainFragment.recordedWidth = 0;
        // Fresco is initialised again with buffer memory so pictures decode inside the JVM.
        Fresco.shutDown(); // pictures in Java memory, as the start command has them: the JVM has no native memory
        Fresco.initialize(activity, ImagePipelineConfig.newBuilder(activity).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        FrameLayout parent = new FrameLayout(activity);
        // The parent is measured at 800x600 but never laid out, so its measured width is all the
        // child can use.
        parent.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        AutoResizeSimpleDraweeView qr = new AutoResizeSimpleDraweeView(activity);
        parent.addView(qr);
        qr.setImageURI(Uri.parse("http://www.liantu.com/api.php?text=a")); // an 84 x 84 picture
        // Attaching the controller by hand starts the load even though the view has no window.
        qr.getController().onAttach(); // on no window, so never laid out
        // Waits until the view replaces MATCH_PARENT with a size of its own, which it sets once
        // the picture arrives.
        assertTrue(pumpUntil(() -> qr.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT));
        assertEquals(800, qr.getLayoutParams().width);
        // The 84x84 picture is square and scales to the parent's width of 800, so its height is
        // 800 * 84 / 84 = 800.
        assertEquals(800, qr.getLayoutParams().height);
    }
}
