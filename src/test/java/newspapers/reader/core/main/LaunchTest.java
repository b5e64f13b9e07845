/*
 * Checks BrowserActivity's first and later starts under Robolectric. On a first start it covers
 * the site list sync and the drawer; on a later one, how the stored start page, theme and display
 * settings shape the screen. Host serves list files or seeds sites before Host.launch, and
 * Host.stop runs after each test.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.resource.ThemeStyles;
import app.resource.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void stopServer() {
        Host.stop();
    }

    @Test
    public void firstStartSyncsTheListAndAsksForTheStartPage() throws Exception {
        // Each list line is action,url,name; the file name carries the country code us.
        Host.serve("news.us.txt", "insert,https://a.example/,Alpha\ninsert,https://b.example/,Beta\n");
        BrowserActivity activity = Host.launch();

        // The drawer has three groups in a fixed order, and the synced sites fill group 1.
        ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(ViewIds.drawerList)).getExpandableListAdapter();
        assertEquals("Favorites", drawer.getGroup(0));
        assertEquals("Newspapers", drawer.getGroup(1));
        assertEquals("Bookmarks", drawer.getGroup(2));
        assertEquals(2, drawer.getChildrenCount(1));
        assertEquals("Alpha", drawer.getChild(1, 0));
        // A successful first sync stores the country, counts this as launch 1 and then prompts for
        // the start page.
        assertEquals("USA", Host.prefs().getString("COUNTRY", null));
        assertEquals(1, Host.remotePrefs().getLong("LAUNCH_TIMES", 0));
        assertEquals("Choose the start page", Host.title(Host.dialog()));
    }

    @Test
    public void startPageAndThemeComeFromTheSettings() {
        Host.seedSites("USA", "https://a.example/", "Alpha", "https://b.example/", "Beta");
        // LATEST_NEWS is a keyword, not a URL, and opens a fixed news page; RedTheme maps to
        // ThemeStyles.redTheme.
        Host.prefs().edit().putString("HOME_NEWSPAPER", "LATEST_NEWS").putString("APP_THEME", "RedTheme").commit();
        BrowserActivity activity = Host.launch();
        WebView webView = activity.findViewById(ViewIds.webView);
        assertEquals("https://news.google.com/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(ThemeStyles.redTheme, (int) shadowOf(activity).callGetThemeResId());

        assertTrue(activity.findViewById(ViewIds.swipeRefresh).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.fabMenu).getVisibility());

        // A URL as HOME_NEWSPAPER loads that page, and the two false flags disable pull to refresh
        // and hide the floating menu.
        Host.prefs().edit().putString("HOME_NEWSPAPER", "https://b.example/")
                .putBoolean("SWIPE_REFRESH", false).putBoolean("FAB_DISPLAY", false)
                .putBoolean("REQUEST_DESKTOP_SITE", true).commit();
        activity = Host.launch();
        webView = activity.findViewById(ViewIds.webView);
        assertEquals("https://b.example/", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.findViewById(ViewIds.swipeRefresh).isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.fabMenu).getVisibility());
        activity.onBackPressed();
        // Desktop mode gives the web view a desktop user agent.
        assertTrue(webView.getSettings().getUserAgentString().contains("Windows NT"));

        // BLANK_PAGE loads nothing at all.
        Host.prefs().edit().putString("HOME_NEWSPAPER", "BLANK_PAGE").commit();
        activity = Host.launch();
        webView = activity.findViewById(ViewIds.webView);
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
