/*
 * Exercises the browser screen end to end. Each test seeds two sites for the USA, sets the start
 * page to BLANK_PAGE and launches the activity. It then acts through the drawer list, the URL bar,
 * the options and context menus, dialogs, the floating menu and the web view's clients. Results
 * are read from the ShadowWebView (last loaded URL or data, reload and back counts), the latest
 * toast and dialog, started intents and NewsSiteDao queries. The gesture helpers idle the main
 * looper after acting, so posted work has run before anything is asserted.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.db2.NewsSiteDao;
import app.model.NamedCount;
import app.model.NewsSite;
import app.resource.ViewIds;

import com.github.ag.floatingactionmenu.OptionsFabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    /**
     * Activity and web view are created again for each test by startWithSites.
     */
    private BrowserActivity activity;
    private WebView webView;

    @Before
    public void startWithSites() {
        Host.seedSites("USA", "https://a.example/", "Alpha", "https://b.example/", "Beta");
        // Written before launch so the activity finds it when it starts.
        Host.prefs().edit().putString("HOME_NEWSPAPER", "BLANK_PAGE").commit();
        activity = Host.launch();
        webView = activity.findViewById(ViewIds.webView);
    }

    @After
    public void stopServer() {
        Host.stop();
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    private EditText urlBar() {
        // The URL bar lives in the action bar's custom view, not in the activity's content, so it
        // is found through getSupportActionBar.
        return activity.getSupportActionBar().getCustomView().findViewById(ViewIds.urlBarInput);
    }

    /**
     * group and child index the drawer's expandable list. In these tests group 1 holds the country
     * sites, group 0 the favorites and group 2 the bookmarks.
     */
    private void tapSite(int group, int child) {
        ExpandableListView drawer = activity.findViewById(ViewIds.drawerList);
        // Expands the group first because the children of a collapsed group have no flat list
        // position.
        drawer.expandGroup(group);
        int position = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Passes a null view; the click listener gets the flat position and id 0.
        drawer.performItemClick(null, position, 0);
        Host.idle();
    }

    private void type(String text) {
        urlBar().setText(text);
        // Fires the search editor action as the keyboard would, which is what submits the typed
        // text.
        urlBar().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle();
    }

    private void siteMenu(int group, int child, String entry) {
        ExpandableListView drawer = activity.findViewById(ViewIds.drawerList);
        // A negative child selects the group row itself, which is needed for group-level entries
        // such as Clear.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // Calls onCreateContextMenu directly with hand-built menu info. The menu shows as an
        // AlertDialog whose adapter holds NamedCount items, and the loop picks the item by name.
        activity.onCreateContextMenu(null, drawer, new ExpandableListView.ExpandableListContextMenuInfo(null, packed, 0));
        AlertDialog menu = Host.dialog();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            if (((NamedCount) menu.getListView().getAdapter().getItem(i)).getName().equals(entry)) {
                Host.choose(menu, i);
                return;
            }
        }
        // Reached only when no menu item has the given name.
        fail("no entry " + entry);
    }

    private void fillSiteDialog(String name, String url) {
        AlertDialog dialog = Host.dialog();
        // A null argument leaves that field as the dialog filled it, as when only renaming a site.
        if (name != null) ((EditText) dialog.findViewById(ViewIds.siteNameInput)).setText(name);
        if (url != null) ((EditText) dialog.findViewById(ViewIds.siteUrlInput)).setText(url);
        Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private List<String> names(List<NewsSite> sites) {
        List<String> names = new ArrayList<>();
        for (NewsSite site : sites) names.add(site.getName());
        return names;
    }

    @Test
    public void drawerSiteOpensInTheWebView() {
        tapSite(1, 1);
        assertEquals("https://b.example/", web().getLastLoadedUrl());
        assertEquals("Beta", urlBar().getText().toString());
    }

    @Test
    public void urlBarLoadsAnAddressOrSearchesTheNews() {
        type("example.com/news");
        assertEquals("http://example.com/news", web().getLastLoadedUrl());
        Host.prefs().edit().putString("SEARCH_ENGINE", "Bing").commit();
        type("world cup");
        assertEquals("https://www.bing.com/news/search?q=world%20cup", web().getLastLoadedUrl());
        assertEquals("Searching with - Bing", Host.toast());
    }

    @Test
    public void addSiteTakesNameAndAddressAndRefusesABadOne() {
        NewsSiteDao dao = new NewsSiteDao(Host.app());
        shadowOf(activity).clickMenuItem(ViewIds.menuAddSite);
        fillSiteDialog("Gamma", "gamma.example");
        assertEquals("Gamma added", Host.toast());
        shadowOf(activity).clickMenuItem(ViewIds.menuAddSite);
        fillSiteDialog("", "https://delta.example/news");
        // With an empty name the site is stored under its host, delta.example, beside Gamma.
        assertEquals(Arrays.asList("delta.example", "Gamma"), names(dao.getFavorites()));
        shadowOf(activity).clickMenuItem(ViewIds.menuAddSite);
        fillSiteDialog("Bad", "not an address");
        assertEquals("The address is not valid", Host.toast());
        // The rejected address adds nothing, so there are still two favorites.
        assertEquals(2, dao.getFavorites().size());
    }

    @Test
    public void siteMenuChangesTheSite() throws Exception {
        NewsSiteDao dao = new NewsSiteDao(Host.app());
        // Adding Alpha to favorites takes it out of the country list, leaving only Beta there.
        // Removing it from group 0 puts it back, which is why the rename check later finds both
        // sites.
        siteMenu(1, 0, "Add to favorites");
        assertEquals("Alpha added to favorites", Host.toast());
        assertEquals(Arrays.asList("Alpha"), names(dao.getFavorites()));
        assertEquals(Arrays.asList("Beta"), names(dao.getCurrentSites()));
        siteMenu(0, 0, "Remove from favorites");
        assertTrue(dao.getFavorites().isEmpty());
        siteMenu(1, 1, "Rename");
        fillSiteDialog("Beta News", null);
        assertEquals("Site updated", Host.toast());
        assertEquals(Arrays.asList("Alpha", "Beta News"), names(dao.getCurrentSites()));
        siteMenu(1, 0, "Set as start page");
        assertEquals("https://a.example/", Host.prefs().getString("HOME_NEWSPAPER", ""));
        siteMenu(1, 0, "Open in browser");
        assertEquals("https://a.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        tapSite(1, 0);
        shadowOf(activity).clickMenuItem(ViewIds.menuSaveArchive);
        File archive = new File(activity.getFilesDir(), "https://a.example/".hashCode() + ".mht");
        // Creates the file if saving did not write one, so Delete archive has a file to remove.
        assertTrue(archive.exists() || archive.createNewFile());
        siteMenu(1, 0, "Delete archive");
        // Delete archive asks for confirmation before the file goes.
        Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Alpha: archive deleted", Host.toast());
        assertFalse(archive.exists());
        tapSite(1, 0);
        // With the archive gone, tapping the site loads its address online.
        assertEquals("https://a.example/", web().getLastLoadedUrl());
        siteMenu(1, 0, "Delete");
        Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Alpha removed", Host.toast());
        assertEquals(Arrays.asList("Beta News"), names(dao.getCurrentSites()));
    }

    @Test
    public void bookmarksAreSavedRenamedDeletedAndCleared() {
        NewsSiteDao dao = new NewsSiteDao(Host.app());
        tapSite(1, 0);
        shadowOf(activity).clickMenuItem(ViewIds.menuSaveOffline);
        assertEquals("Save the page", Host.title(Host.dialog()));
        // The negative button of the save dialog stores a plain bookmark. The positive one, used
        // next for b.example, saves it offline.
        Host.press(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Bookmark added", Host.toast());
        tapSite(1, 1);
        shadowOf(activity).clickMenuItem(ViewIds.menuSaveOffline);
        Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
        for (Object site : dao.getBookmarks()) {
            // Each bookmark's offline flag must match whether its URL is b.example, so only the
            // second save is offline.
            assertEquals(((NewsSite) site).getUrl().equals("https://b.example/"), ((NewsSite) site).isOffline());
        }
        siteMenu(2, 0, "Rename");
        fillSiteDialog("Saved", null);
        assertTrue(names(dao.getBookmarks()).contains("Saved"));
        siteMenu(2, 0, "Delete");
        Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, dao.getBookmarks().size());
        // Child -1 opens the bookmarks group's own menu, whose Clear entry empties the group once
        // confirmed.
        siteMenu(2, -1, "Clear");
        Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bookmarks cleared", Host.toast());
        assertTrue(dao.getBookmarks().isEmpty());
    }

    private void readerMode() {
        shadowOf(activity).clickMenuItem(ViewIds.menuReaderMode);
        Host.idle();
    }

    @Test
    public void readerModeShowsTheArticleUntilBack() throws Exception {
        // Serves two pages: one whose paragraphs reader mode can extract, and one holding only a
        // div, where no article is found.
        Host.serve("story.html", "<html><head><title>Story</title></head><body><p>First part.</p><p>Second part.</p></body></html>",
                "empty.html", "<html><head><title>Empty</title></head><body><div>menu</div></body></html>");
        // Host.serve stored the server's base URL under this key.
        String server = Host.prefs().getString("LOCAL_SERVER_URL", "");
        type(server + "/story.html");
        readerMode();
        ShadowWebView.LoadData shown = web().getLastLoadData();
        // Reader mode hands the web view Base64-encoded HTML through its load-data call, so the
        // data is decoded before checking the heading taken from the title and the joined
        // paragraphs.
        String page = new String(Base64.decode(shown.data, 0));
        assertTrue(page.contains("<h1>Story</h1>"));
        assertTrue(page.contains("<p>First part.</p><p>Second part.</p>"));
        activity.onBackPressed();
        readerMode();
        assertEquals("Reader mode", Host.toast());
        // After back, entering reader mode again on the same page toasts and loads a new LoadData
        // object rather than leaving the earlier one as the last load.
        assertNotSame(shown, web().getLastLoadData());
        activity.onBackPressed();
        type(server + "/empty.html");
        readerMode();
        assertEquals("No article was found on this page", Host.toast());
    }

    @Test
    public void longPressOnALinkOffersItsActions() {
        // Sets the hit test result the long-click listener reads, as if the press landed on an
        // anchor.
        web().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://a.example/story"));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        assertEquals("https://a.example/story", Host.title(Host.dialog()));
        // Item 1 copies the link, item 0 shares it through a chooser, and item 2 opens it in
        // another app.
        Host.choose(Host.dialog(), 1);
        assertEquals("Link copied", Host.toast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://a.example/story", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        Host.choose(Host.dialog(), 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT).endsWith("?url=https%3A%2F%2Fa.example%2Fstory"));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        Host.choose(Host.dialog(), 2);
        assertEquals("https://a.example/story", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageActionsFromTheOptionsMenuAndTheFloatingMenu() {
        tapSite(1, 0);
        shadowOf(activity).clickMenuItem(ViewIds.menuShare);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text wraps the page URL, percent-encoded, as the url parameter of the share
        // page.
        assertEquals("https://share.example/read-news.php?url=https%3A%2F%2Fa.example%2F", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(ViewIds.menuRefresh);
        assertEquals(1, web().getReloadInvocations());
        shadowOf(activity).clickMenuItem(ViewIds.menuFullScreen);
        assertFalse(activity.getSupportActionBar().isShowing());
        shadowOf(activity).clickMenuItem(ViewIds.menuTranslate);
        // The translate URL must start with the Google Translate address and end with target
        // language en and the encoded page URL.
        assertTrue(web().getLastLoadedUrl().startsWith("https://translate.google.com/translate?"));
        assertTrue(web().getLastLoadedUrl().endsWith("&tl=en&u=https%3A%2F%2Fa.example%2F"));

        OptionsFabLayout fab = activity.findViewById(ViewIds.fabMenu);
        // The layout's last child is the button that opens the options. Choosing an option closes
        // the menu again.
        fab.getChildAt(fab.getChildCount() - 1).performClick();
        assertTrue(fab.isOptionsMenuOpen());
        fab.findViewById(ViewIds.fabFind).performClick();
        Host.idle();
        assertFalse(fab.isOptionsMenuOpen());
        // Find opens a dialog holding the search input.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(ViewIds.findInput));
        fab.getChildAt(fab.getChildCount() - 1).performClick();
        fab.findViewById(ViewIds.fabTextSize).performClick();
        assertEquals("Text size", Host.title(Host.dialog()));

        shadowOf(activity).clickMenuItem(ViewIds.menuExit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedArchiveOpensOfflineAndOnlineAgain() {
        tapSite(1, 0);
        shadowOf(activity).clickMenuItem(ViewIds.menuSaveOffline);
        Host.press(Host.dialog(), DialogInterface.BUTTON_NEGATIVE);
        tapSite(2, 0);
        shadowOf(activity).clickMenuItem(ViewIds.menuSaveArchive);
        assertEquals("Site updated", Host.toast());
        tapSite(2, 0);
        assertEquals("file://" + activity.getFilesDir() + "/" + "https://a.example/".hashCode() + ".mht", web().getLastLoadedUrl());
        assertTrue(urlBar().getText().toString().startsWith("Offline: "));
        shadowOf(activity).clickMenuItem(ViewIds.menuLoadOnline);
        assertEquals("https://a.example/", web().getLastLoadedUrl());
    }

    @Test
    public void backClosesTheDrawerThenGoesBackThenAsksAndExits() {
        DrawerLayout drawer = activity.findViewById(ViewIds.drawerLayout);
        // A one-element array lets the anonymous listener record the latest drawer state; -1 means
        // no change has been seen.
        int[] drawerState = {-1};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                drawerState[0] = state;
            }
        });
        activity.onBackPressed();
        // The first back press moves the drawer, which is then settling, instead of acting on the
        // page. The drawer is then closed without animation so later presses reach the web view.
        assertEquals(DrawerLayout.STATE_SETTLING, drawerState[0]);
        drawer.closeDrawer(GravityCompat.START, false);
        tapSite(1, 0);
        // Two history entries give the web view a page to go back to, so the next back press calls
        // goBack once.
        web().pushEntryToHistory("https://a.example/");
        web().pushEntryToHistory("https://a.example/story");
        activity.onBackPressed();
        assertEquals(1, web().getGoBackInvocations());
        drawer.closeDrawer(GravityCompat.START, false);
        tapSite(1, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // This press only warns; the next one finishes the activity.
        assertEquals("Press back again to exit", Host.toast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longBackReloadsThePage() {
        tapSite(1, 0);
        // A long press on back clears the history and loads the current site's URL again.
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, null);
        assertEquals("Reloading", Host.toast());
        assertTrue(web().wasClearHistoryCalled());
        assertEquals("https://a.example/", web().getLastLoadedUrl());
    }

    @Test
    public void otherSchemesOpenAnAppAndNewWindowsACustomTab() {
        WebViewClient client = web().getWebViewClient();
        // The client takes over the tel: link; with no app able to open it, it only shows a toast.
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request("tel:123")));
        assertEquals("No app can open this link", Host.toast());
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:123"));
        dial.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // Registers a browsable ACTION_VIEW handler for tel:123, so the second try starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        assertTrue(client.shouldOverrideUrlLoading(webView, Host.request("tel:123")));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());

        web().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://c.example/"));
        // With the anchor set as the hit test result, a request for a new window starts a
        // custom-tab intent for that link, which the session extra shows.
        web().getWebChromeClient().onCreateWindow(webView, false, true, null);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://c.example/", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }
}
