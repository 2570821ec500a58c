/*
 * Sends GsonRequests through RequestQueueHolder's secondary queue to the server started for each
 * test and checks what comes back. send adds the request with listeners that write into the answer
 * and error fields, then polls until either one is set. JUnit builds a new instance for each test,
 * so both fields start null every time. One test reads a parsed ShoppingItems bean, and the other
 * expects a ParseError for a body that is not the bean's JSON.
 */
package com.obnoro.tvbrowser;

import static com.obnoro.tvbrowser.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obnoro.tvbrowser.bean.ShoppingComments;
import com.obnoro.tvbrowser.bean.ShoppingItems;
import com.obnoro.tvbrowser.network.GsonRequest;
import com.obnoro.tvbrowser.network.RequestQueueHolder;
import com.obnoro.tvbrowser.stubs.StandInServer;
import com.obnoro.tvbrowser.util.UrlFactory;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GsonRequest through the app's request queue: the parse and error paths every network job rests on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    private StandInServer server;
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stopServer(server);
    }

    private <T> void send(String url, Class<T> type) throws InterruptedException {
        // answer::set and error::set are the success and error listeners, and type is the class
        // the answer is read into.
        RequestQueueHolder.INSTANCE.getSecondaryQueue().add(new GsonRequest<T>(Request.Method.GET, url, type, answer::set, error::set));
        // Returns as soon as either outcome arrives. The caller checks which one it was.
        assertTrue(pumpUntil(() -> answer.get() != null || error.get() != null));
    }

    @Test
    public void answerIsParsedIntoTheBean() throws Exception {
        send(UrlFactory.getShoppingItemsUrl(2, 2, "digital"), ShoppingItems.class);
        ShoppingItems items = (ShoppingItems) answer.get();
        // The served page reports curr 2 of 3 total pages and a single result, so both the nested
        // page object and the results list must be parsed.
        assertEquals("数码", items.getCategory());
        assertEquals(2, items.getPage().getCurr());
        assertEquals(3, items.getPage().getTotal());
        assertEquals(1, items.getResults().size());
        assertEquals("无线键盘", items.getResults().get(0).getGoods_name());
        assertEquals("129.00", items.getResults().get(0).getPrice());
    }

    @Test
    public void bodyThatIsNotTheBeansJsonGivesErrorResponse() throws Exception {
        // The comments host answers JSONP, which only the string request with its own unwrapping reads.
        send("http://rate.taobao.com/feedRateList.htm?callback=jsonp_reviews&userNumId=70001&auctionNumId=80001&currentPageNum=1",
                ShoppingComments.class);
        // No answer may be delivered, and the error must be a ParseError specifically, not a
        // network error.
        assertNull(answer.get());
        assertTrue(error.get() instanceof ParseError);
    }
}
