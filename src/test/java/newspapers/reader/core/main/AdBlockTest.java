/*
 * Checks the web view client's request interception with the ad blocker on and off. Each case
 * seeds one site, sets the blocker preference, launches the browser and hands a single request to
 * shouldInterceptRequest. A blocked request gets a response with an empty body, and an allowed one
 * gets null, which leaves the web view to fetch it itself.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.webkit.WebResourceResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {

    @After
    public void stopServer() {
        Host.stop();
    }

    private static WebResourceResponse load(boolean blocker, String url) throws Exception {
        Host.serve();
        Host.seedSites("USA", "https://a.example/", "Alpha");
        // commit writes synchronously, so the preference is stored before the activity is launched
        // on the next line.
        Host.prefs().edit().putBoolean("AD_BLOCKER", blocker).commit();
        BrowserActivity activity = Host.launch();
        // Confirms the seeded site loaded before interception is tried.
        assertEquals("https://a.example/", Host.webView(activity).getUrl());
        return Host.client(activity).shouldInterceptRequest(Host.webView(activity), Host.request(url));
    }

    @Test
    public void requestsToListedHostsGetAnEmptyAnswer() throws Exception {
        WebResourceResponse response = load(true, "https://ads.doubleclick.net/x");

        assertNotNull(response);
        // read returning -1 means end of stream, so the blocked answer carries no bytes at all.
        assertEquals(-1, response.getData().read());
    }

    @Test
    public void otherHostsAndADisabledBlockerLetRequestsThrough() throws Exception {
        assertNull(load(true, "https://news.example/x"));
        // load runs twice in this test; Host.serve stops the earlier server before starting the
        // next one.
        assertNull(load(false, "https://ads.doubleclick.net/x"));
    }
}
