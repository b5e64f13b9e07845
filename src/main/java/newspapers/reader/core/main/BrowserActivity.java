/*
 * Runs the main reading screen: a navigation drawer lists sites in expandable groups, and a
 * WebView shows the chosen page, an offline .mht archive, a generated reader-mode page or a
 * translation. onCreate wires the views in a fixed order (insets controller, action bar with its
 * URL bar, WebView clients), and then initialize either starts fresh or restores saved state.
 * Drawer clicks, the URL bar, context menus, the options menu and the floating menu all lead into
 * a few loaders that update the shared fields selectedSite, currentUrl, prevUrl and readerMode.
 * onCreateOptionsMenu reads those same fields to decide which menu items to keep. Every change to
 * a site is written through NewsSiteDao, after which reloadSites rebuilds the drawer from the
 * database, while lifecycle callbacks clear the web cache, refresh stale state after ten minutes
 * away and carry reading state across recreation.
 */
package newspapers.reader.core.main;

import app.resource.AppStrings;
import app.resource.ColorIds;
import app.resource.DrawableIds;
import app.resource.IconIds;
import app.resource.LayoutIds;
import app.resource.ViewIds;

import app.db2.NewsSiteDao;

import app.model.ArticleListener;
import app.model.LabeledItems;
import app.model.LoadCallback;
import app.model.NamedCount;
import app.model.NewsSite;

import app.settings.ArticleFetchTask;
import app.settings.ExpandableSiteAdapter;
import app.settings.SiteListAdapter;

import app.sync2.ConfigDownloader;
import app.sync2.NewsSyncTask;

import app.ui.AdBanners;
import app.ui.AdBlocker;
import app.ui.ConsentManager;
import app.ui.CustomTabsBrowser;
import app.ui.DatabaseUtils;
import app.ui.HomeDialogs;
import app.ui.IntentMessageDialog;
import app.ui.LinkDialogs;
import app.ui.NewsPrefs;
import app.ui.RateThisAppHelper;
import app.ui.TextSizeDialog;
import app.ui.ThemeDialog;
import app.ui.UpgradeDialogs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.github.ag.floatingactionmenu.OptionsFabLayout;

import de.jetwick.snacktory.JResult;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Browser screen with a drawer of saved sites and a web view for reading them.
 */
public class BrowserActivity extends BaseAdActivity implements LoadCallback, ArticleListener {

    /**
     * Receives the message that requestFocusNodeHref fills for a long-pressed image link and shows
     * the link dialog for that href. The activity is held through a WeakReference so a queued
     * message does not keep a destroyed activity reachable; in that case get() returns null and
     * that null is handed to the dialog helper as is.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference activityRef;

        private ActivityHandler(BrowserActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // requestFocusNodeHref puts the link target under the "url" key of the message data;
            // the other keys it may set are not read here.
            String href = (String) msg.getData().get("url");
            Activity activity = (BrowserActivity) activityRef.get();
            LinkDialogs.showLinkDialog(activity, href);
            super.handleMessage(msg);
        }
    }

    private ActionBar actionBar;
    private EditText urlBar;
    /**
     * prevUrl is the original URL recorded by updatePrevUrl and compared in canGoBackInHistory.
     * prevUrlReader is the last URL fetched for reader mode, so the cached article can be reused.
     * currentUrl is the last URL loaded or typed, and a long back press reloads it. All three
     * start as "" so the equals calls need no null check until restoreState replaces them with
     * bundle values.
     */
    private String prevUrl = "", prevUrlReader = "", currentUrl = "";
    /**
     * User agent captured just before a translate page is loaded; restoreUserAgent writes it back
     * once the view is off the translate host. It stays null until the first translation.
     */
    private String userAgentTranslate;
    /**
     * Drawer groups, each a LabeledItems, rebuilt from the database by reloadSites. The code
     * addresses them by fixed index: 0 is always expanded, 1 holds the synced newspapers and 2
     * holds the bookmarks that can be cleared.
     */
    private List groups;
    /**
     * Site opened from the drawer, or null after a typed URL or search, or after it was
     * unbookmarked. It decides the options menu contents and is the fallback URL in
     * currentUrlOrSite.
     */
    private NewsSite selectedSite;
    /**
     * selectedItemIndex is the flat list position checked in the drawer, re-applied on every
     * setupDrawerList. scrollX and scrollY are taken before navigating to a Google News URL and
     * restored when a Google News page reaches 100% progress.
     */
    private int selectedItemIndex, scrollY, scrollX;
    /**
     * Mirror the expanded state of groups 1 and 2 so a rebuilt drawer, or one recreated after
     * rotation, opens them again.
     */
    private boolean expandNewspapersGroup, expandBookmarksGroup;
    /**
     * False until the first openSite of this activity instance completes. After that, when the
     * external-browser preference is on, drawer picks open in another app, so the first pick
     * always loads in the web view.
     */
    private boolean launchedExternally;
    /**
     * pausedTime is set on create, on pause and on restore, and onResume compares it against
     * 600000 ms (ten minutes). lastBackPressTime marks the back press that showed the "press back
     * again" toast; a further press within 2000 ms exits.
     */
    private long pausedTime, lastBackPressTime;
    /**
     * Copy of the ad-block preference read by shouldInterceptRequest for every request; refreshed
     * by updateAdBlocker whenever a site or the latest news is opened.
     */
    private boolean adBlockerEnabled;
    /**
     * True while the web view shows the page built by onResultLoaded. clearReaderMode resets it,
     * and while it is set the options menu drops the page-editing items.
     */
    private boolean readerMode;
    /**
     * Last reader-mode result, reused when reader mode is toggled again for the same URL instead
     * of fetching it again.
     */
    private JResult article;
    /**
     * Read once in setupFab. hideFab and showFabIfNeeded act only when it is true, so a disabled
     * menu stays invisible through fullscreen video.
     */
    private boolean fabEnabled;
    /**
     * Read in setupWebView. When set, it selects the desktop user agent and the viewport rewrite
     * in onLoadResource.
     */
    private boolean desktopMode;
    /**
     * Fullscreen view handed over by onShowCustomView and cleared in onHideCustomView;
     * isCustomViewShowingNow tests it for null.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Kept as a field so onBackPressedCustomView can call its onHideCustomView directly.
     */
    private WebChromeClient chromeClient;
    private WebView webView;
    private ExpandableListView drawerList;
    private RelativeLayout drawerPanel;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private WindowInsetsControllerCompat insetsController;
    private OptionsFabLayout fabLayout;

    private boolean isGoogleNewsUrl(final String url) {
        return url != null && (url.startsWith("http://news.google.") || url.startsWith("https://news.google."));
    }

    /**
     * Enables the "keep screen on" feature if the user has set it.
     */
    private void keepScreenOn() {
        // The flag is only ever added, never cleared, so switching the preference off takes effect
        // when the window is created again.
        if (NewsPrefs.isKeepScreenOn(getApplicationContext())) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The archive path is the files directory plus the URL's hashCode plus ".mht", and hashCode
     * may be negative, which gives names such as "-1234.mht". openSite, saveCurrentPageOffline and
     * deleteArchiveFile build the same name, so all four must keep the same formula or the archive
     * is no longer found. The dialog and id parameters only let this fit
     * DialogInterface.OnClickListener as a method reference.
     */
    private void saveOfflineArchiveAndBookmark(final DialogInterface dialog, final int id) {
        final String fileName = getFilesDir().getAbsolutePath() + File.separator + webView.getUrl().hashCode() + ".mht";
        webView.saveWebArchive(fileName);
        saveSite(buildSite(true));
    }

    /**
     * Same bookmark as the archive path but built with offline false, so openSite will load the
     * live URL.
     */
    private void saveWithoutArchive(final DialogInterface dialog, final int id) {
        saveSite(buildSite(false));
    }

    /**
     * Reads both fields from the inflated dialog view. An invalid URL only produces a long toast
     * and saves nothing. An empty name falls back to the host of the URL, and a missing country
     * code is stored as "". The offline flag is passed into the new NewsSite unchanged.
     */
    private void addSite(final View view, final boolean offline, final DialogInterface dialog,
            final int id) {
        String name = ((EditText) view.findViewById(ViewIds.siteNameInput)).getText().toString();
        String url = ((EditText) view.findViewById(ViewIds.siteUrlInput)).getText().toString();
        url = NewsPrefs.addHttpPrefix(url);
        boolean validUrl = NewsPrefs.isValidUrl(url);
        Context context = getApplicationContext();
        String message;
        int toastLength;
        if (validUrl) {
            if (name.isEmpty()) {
                name = NewsPrefs.getHostFromUrl(url);
            }
            final String savedCountryCode = NewsPrefs.getCountryCode(getApplicationContext());
            final String countryCode = savedCountryCode == null ? "" : savedCountryCode;
            final NewsSiteDao newsDao = new NewsSiteDao(getApplicationContext());
            final NewsSite newSite = new NewsSite(url, countryCode, name, offline);
            newsDao.addSite(newSite);
            reloadSites();
            message = name + getString(AppStrings.siteAdded);
            toastLength = Toast.LENGTH_SHORT;
        } else {
            toastLength = Toast.LENGTH_LONG;
            message = getString(AppStrings.invalidUrl);
        }
        Toast.makeText(context, message, toastLength).show();
    }

    private static void cancelAddDialog(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }

    /**
     * The file is deleted before setOffline(false) because deleteArchiveFile only removes a file
     * while the site is still marked offline; reversing the two steps would leave the archive on
     * disk.
     */
    private void deleteArchive(final NewsSite site, final DialogInterface dialog,
            final int id) {
        deleteArchiveFile(site);
        site.setOffline(false);
        final NewsSiteDao newsDao = new NewsSiteDao(getApplicationContext());
        newsDao.updateSite(site);
        reloadSites();
        final String message = site.getName() + getString(AppStrings.archiveDeleted);
        final Context context = getApplicationContext();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static void cancelDeleteArchiveDialog(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }

    /**
     * Flips the bookmark flag, then drops any archive file, then persists; saveSite toasts and
     * clears the selection when the site is no longer bookmarked.
     */
    private void toggleBookmark(final NewsSite site, final DialogInterface dialog,
            final int id) {
        site.setBookmarked(!site.isBookmarked());
        deleteArchiveFile(site);
        saveSite(site);
    }

    private static void cancelRemoveBookmarkDialog(final DialogInterface dialog,
            final int id) {
        dialog.cancel();
    }

    /**
     * After removal and reload, the deleted URL is looked up again. findSitePosition no longer
     * finds it and returns its default (child 0 of group 0 if that group has items, else of group
     * 1), so the drawer moves to and opens that site.
     */
    private void deleteSite(final NewsSite site, final DialogInterface dialog, final int id) {
        final NewsSiteDao newsDao = new NewsSiteDao(getApplicationContext());
        newsDao.removeSite(site);
        Toast.makeText(getApplicationContext(), site.getName() + getString(AppStrings.siteRemoved), Toast.LENGTH_SHORT).show();
        reloadSites();
        openSiteByUrl(site.getUrl());
    }

    private static void cancelDeleteDialog(final DialogInterface dialog,
            final int id) {
        dialog.cancel();
    }

    /**
     * An invalid URL aborts with a toast and leaves the site untouched. The URL field is read-only
     * in the rename dialog but is still prefixed and validated, and an empty name becomes the
     * URL's host before updateSite persists and reloads.
     */
    private void renameSite(final View parentView, final NewsSite site, final DialogInterface dialog,
            final int id) {
        String name = ((EditText) parentView.findViewById(ViewIds.siteNameInput)).getText().toString();
        String url = ((EditText) parentView.findViewById(ViewIds.siteUrlInput)).getText().toString();
        url = NewsPrefs.addHttpPrefix(url);
        boolean isValidUrl = NewsPrefs.isValidUrl(url);
        if (!isValidUrl) {
            Toast.makeText(getApplicationContext(), getString(AppStrings.invalidUrl), Toast.LENGTH_LONG).show();
            return;
        }
        if (name.isEmpty()) {
            name = NewsPrefs.getHostFromUrl(url);
        }
        site.setName(name);
        site.setUrl(url);
        updateSite(site);
    }

    private static void cancelRenameDialog(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }

    /**
     * A plain link carries its href in the hit result, while an image link carries the image
     * source, so the href is requested asynchronously through ActivityHandler. Returning false
     * leaves the default long-press handling in place.
     */
    private boolean onWebViewLongClick(final View view) {
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            LinkDialogs.showLinkDialog(this, result.getExtra());
        } else if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            final Handler handler = new ActivityHandler(this);
            webView.requestFocusNodeHref(handler.obtainMessage());
        }
        return false;
    }

    /**
     * When ads are not tied to link clicks in pages, a drawer click becomes the moment to try one.
     * After opening, the reader mode, the translate user agent, the refresh spinner and the
     * floating menu are reset so the new site starts clean. Returning true marks the click as
     * handled.
     */
    private boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition,
            final int childPosition, final long id) {
        if (!NewsPrefs.isShowAdsOnUrlClick(getApplicationContext())) {
            tryShowAd();
        }
        openSite(groupPosition, childPosition);
        clearReaderMode();
        restoreUserAgent();
        stopRefreshing();
        closeFab();
        return true;
    }

    /**
     * Group 0 is not tracked because setupDrawerList always expands it.
     */
    private void onGroupExpanded(final int groupPosition) {
        if (groupPosition == 1) {
            expandNewspapersGroup = true;
        }
        if (groupPosition == 2) {
            expandBookmarksGroup = true;
        }
    }

    /**
     * With no URL there is nothing to reload, and no onPageFinished would arrive to stop the
     * spinner, so it is stopped here.
     */
    private void onSwipeRefresh() {
        if (hasLoadedPage()) {
            webView.reload();
            return;
        }
        stopRefreshing();
    }

    /**
     * Automatically loads the web site or news page that the user has chosen to
     * be loaded every time on start.
     */
    private void loadStartPage() {
        // The preference holds "BLANK_PAGE" (load nothing), "LATEST_NEWS" (load the news base URL
        // and label the bar), or else a site URL that is opened through the drawer lookup.
        final String homeNewspaper = NewsPrefs.getHomeNewspaper(getApplicationContext());
        if (homeNewspaper.equals("BLANK_PAGE")) {
            return;
        }
        if (homeNewspaper.equals("LATEST_NEWS")) {
            updateAdBlocker();
            final String loadUrl = NewsPrefs.getNewsBaseUrl(getApplicationContext());
            loadUrl(loadUrl);
            urlBar.setText(getString(AppStrings.latestNews));
            return;
        }
        openSiteByUrl(homeNewspaper);
    }

    /**
     * Loading is stopped first so a pending page cannot finish after the history is cleared.
     * Clearing the history keeps back presses from returning into the previous site. updatePrevUrl
     * then records the current back/forward item.
     */
    private void loadUrlClearHistory(final String url) {
        webView.stopLoading();
        webView.clearHistory();
        webView.invalidate();
        loadUrl(url);
        updatePrevUrl();
    }

    /**
     * Multiple-window support is enabled only for Google News, so onCreateWindow (and its Custom
     * Tab) fires only there; on other sites a link that asks for a new window loads in this same
     * view. currentUrl is recorded for the long back-press reload.
     */
    private void loadUrl(final String url) {
        if (!isGoogleNewsUrl(url)) {
            webView.getSettings().setSupportMultipleWindows(false);
        } else {
            webView.getSettings().setSupportMultipleWindows(true);
        }
        webView.loadUrl(url);
        currentUrl = url;
    }

    /**
     * Opens the drawer at start only when the user preference asks for it.
     */
    private void openDrawerIfEnabled() {
        final boolean drawerOpen = NewsPrefs.isDrawerOpen(getApplicationContext());
        if (drawerOpen) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Returns at once when a site is passed; both callers pass null, so the dialog always shows.
     * Each button bookmarks the page currently in the web view, one with an .mht archive and one
     * without.
     */
    private void showSaveOfflineDialog(final NewsSite site) {
        if (site != null) {
            return;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getApplicationContext().getString(AppStrings.saveOfflineTitle));
        alertDialogBuilder.setIcon(DrawableIds.saveOfflineIcon);
        final DialogInterface.OnClickListener dialogClickListener = this::saveOfflineArchiveAndBookmark;
        alertDialogBuilder.setPositiveButton(getApplicationContext().getString(AppStrings.saveWithArchive), dialogClickListener);
        alertDialogBuilder.setNegativeButton(getApplicationContext().getString(AppStrings.saveWithoutArchive), this::saveWithoutArchive);
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Must run before initialize, since loadStartPage, restoreState and openSite write into
     * urlBar. The URL bar is the action bar's custom view.
     */
    private void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setCustomView(LayoutIds.urlBar);
        actionBar.setDisplayShowCustomEnabled(true);
        urlBar = actionBar.getCustomView().findViewById(ViewIds.urlBarInput);
        urlBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView searchText, final int actionId, final KeyEvent event) {
                // Only the keyboard's search action is handled, and returning false lets the
                // default handling continue for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    drawerLayout.closeDrawer(drawerPanel);
                    String url = searchText.getText().toString();
                    String validUrl = NewsPrefs.addHttpPrefixIfDotted(url);
                    boolean isValidUrl = NewsPrefs.isValidUrl(validUrl);
                    if (!isValidUrl) {
                        // Text that is not a valid URL even after prefixing becomes a query: "rain
                        // today" is loaded as the search URL followed by "rain%20today".
                        validUrl = NewsPrefs.getNewsSearchUrl(getApplicationContext()) + Uri.encode(url);
                        Toast.makeText(getApplicationContext(),
                                getString(AppStrings.searchingWith) + " - "
                                + NewsPrefs.getSearchEngine(getApplicationContext()), Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Loads directly rather than through loadUrl, so the multiple-window setting
                    // stays as it was last set.
                    webView.loadUrl(validUrl);
                    hideKeyboard();
                    // Clearing selectedSite and invalidating the menu switches the options menu to
                    // its generic, no-site layout.
                    selectedSite = null;
                    invalidateOptionsMenu();
                    currentUrl = validUrl;
                }
                return false;
            }
        });
    }

    /**
     * Flips the favorite flag and persists it with moveSiteOut. Reloading can change list
     * positions, so the row is found again by URL and re-selected. The toast joins the site name
     * with a localized suffix.
     */
    private void toggleFavorite(final NewsSite site) {
        if (site == null) {
            return;
        }
        site.setFavorite(!site.isFavorite());
        final NewsSiteDao newsDao = new NewsSiteDao(getApplicationContext());
        newsDao.moveSiteOut(site);
        reloadSites();
        selectSiteByUrl(site.getUrl());
        final Context context = getApplicationContext();
        String message;
        if (site.isFavorite()) {
            message = context.getApplicationContext().getString(AppStrings.addedToFavorites);
            message = site.getName() + message;
        } else {
            message = context.getApplicationContext().getString(AppStrings.removedFromFavorites);
            message = site.getName() + message;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from onCreate after setupActionBar and setupWebView, because both branches use urlBar
     * and webView. drawerLayout is assigned before loadStartPage or restoreState, since openSite
     * and restoreState close the drawer.
     */
    private void initialize(final Bundle savedInstanceState) {
        pausedTime = System.currentTimeMillis();
        // Groups must exist before setupDrawerList builds its adapter from them.
        groups = DatabaseUtils.createMenuItems(getApplicationContext());
        setupDrawerList();
        drawerLayout = findViewById(ViewIds.drawerLayout);
        drawerPanel = findViewById(ViewIds.drawerPanel);
        drawerLayout.setDrawerShadow(DrawableIds.drawerShadow, GravityCompat.START);
        // Opening the drawer always brings the action bar back, even if fullscreen mode hid it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, AppStrings.drawerOpen, AppStrings.drawerClose) {
            @Override
            public void onDrawerOpened(final View drawerView) {
                actionBar.show();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        progressBar = findViewById(ViewIds.progressBar);
        // When the newspaper group is still empty, an "APP_START" sync is started, and
        // onAppStartSynced reloads the drawer and start page afterwards.
        if (!groups.isEmpty() && groups.get(1) != null
                && ((LabeledItems) groups.get(1)).getItems().isEmpty()) {
            // Populate the list of newspapers when it is still empty on start
            final NewsSyncTask newsSyncTask = new NewsSyncTask(this);
            newsSyncTask.execute("APP_START");
            Toast.makeText(this, AppStrings.loadingNewspapers, Toast.LENGTH_LONG).show();
        }
        // A null bundle means a fresh start: run the start-up dialogs, counters and syncs.
        // Otherwise the previous reading state is restored.
        if (savedInstanceState == null) {
            // On a fresh start the newspaper group is expanded when group 0 has no items, so the
            // drawer does not open on an empty list.
            expandNewspapersGroup = !groups.isEmpty() && groups.get(0) != null
                    && ((LabeledItems) groups.get(0)).getItems().isEmpty();
            loadStartPage();
            actionBar.show();
            openDrawerIfEnabled();
            RateThisAppHelper.onAppLaunch(this);
            // The launch counter is incremented before checkNewspapersUpdate reads it.
            final long launchTimes = NewsPrefs.getLaunchTimes(getApplicationContext());
            NewsPrefs.saveLaunchTimes(getApplicationContext(), launchTimes + 1L);
            UpgradeDialogs.showUpgradeIfNeeded(this);
            IntentMessageDialog.showIntentMessage(this);
            final ConfigDownloader configDownloader = new ConfigDownloader(this);
            configDownloader.execute("");
            ThemeDialog.showThemeDialogIfNeeded(this);
            // Consent is requested only when ads can be shown at all.
            if (AdBanners.canShowAds(this)) {
                final ConsentManager consentManager = new ConsentManager(this);
                consentManager.requestConsentInfo();
            }
            checkNewspapersUpdate();
        } else {
            restoreState(savedInstanceState);
        }
        // Swipe refresh, the floating menu and the screen flag are set up on both fresh and
        // restored starts.
        setupSwipeRefresh();
        setupFab();
        keepScreenOn();
    }

    /**
     * The offline flag is forwarded to addSite: the options menu passes true, and the drawer
     * context menu passes true only for group 0.
     */
    private void showAddSiteDialog(final boolean offline) {
        final LayoutInflater layoutInflater = getLayoutInflater();
        final View promptView = layoutInflater.inflate(LayoutIds.siteDialog, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(AppStrings.addSite));
        alertDialogBuilder.setIcon(DrawableIds.addIcon);
        alertDialogBuilder.setView(promptView);
        final DialogInterface.OnClickListener dialogClickListener = (dialog, id) -> addSite(promptView, offline, dialog, id);
        alertDialogBuilder.setPositiveButton(getString(AppStrings.add), dialogClickListener);
        alertDialogBuilder.setNegativeButton(getString(AppStrings.cancel), BrowserActivity::cancelAddDialog);
        alertDialogBuilder.show();
    }

    /**
     * Refreshes the cached flag read by shouldInterceptRequest and reloads the ad server list to
     * match.
     */
    private void updateAdBlocker() {
        adBlockerEnabled = NewsPrefs.isAdBlocker(getApplicationContext());
        AdBlocker.loadAdServers(adBlockerEnabled);
    }

    /**
     * Null means no site is selected, so nothing is shown.
     */
    private void confirmDeleteArchive(final NewsSite site) {
        if (site == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(site.getName());
        builder.setIcon(DrawableIds.deleteArchiveIcon);
        builder.setMessage(AppStrings.deleteArchiveQuestion);
        final DialogInterface.OnClickListener dialogClickListener = (dialog, id) -> deleteArchive(site, dialog, id);
        builder.setPositiveButton(getString(AppStrings.deleteArchiveConfirm), dialogClickListener);
        builder.setNegativeButton(getString(AppStrings.cancel), BrowserActivity::cancelDeleteArchiveDialog);
        builder.show();
    }

    /**
     * Builds the WebViewClient (navigation, ad blocking, desktop viewport, ad-gated history check)
     * and the WebChromeClient (new windows, fullscreen video, location, progress), then applies
     * the WebSettings from user preferences.
     */
    private void setupWebView() {
        customViewContainer = findViewById(ViewIds.customViewContainer);
        desktopMode = NewsPrefs.isRequestDesktopSite(getApplicationContext());
        webView = findViewById(ViewIds.webView);
        webView.setWebViewClient(new WebViewClient() {
            // Caches the ad-host verdict per host. It is synchronized because
            // shouldInterceptRequest is called on a WebView background thread rather than the main
            // thread. Entries are never removed, so a verdict holds for the life of this client
            // even after updateAdBlocker reloads the list.
            private Map hostCache = Collections.synchronizedMap(new HashMap()); // Speeds up ad blocker

            // Deferred navigation, run as onAdDismissedAction once an ad shown for a link click is
            // closed.
            private void loadRequestUrl(final WebView view, final WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // When the target is a Google News URL, the current scroll position is stored so
                // onProgressChanged can restore it when that page finishes.
                if (isGoogleNewsUrl(request.getUrl().toString())) {
                    scrollX = view.getScrollX();
                    scrollY = view.getScrollY();
                }
                // Every navigation passes through saveLatestNewsParams, whether or not it is
                // handed to another app below.
                NewsPrefs.saveLatestNewsParams(request.getUrl().toString(), getApplicationContext());
                try {
                    if (NewsPrefs.startsWithExternalScheme(request.getUrl().toString())) {
                        final Intent intent = Intent.parseUri(request.getUrl().toString(),
                                Intent.URI_INTENT_SCHEME);
                        // Web pages may only open browsable activities, never a chosen component
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    getString(AppStrings.noAppFound), Toast.LENGTH_SHORT).show();
                        }
                        // Returning true stops the web view from loading the scheme URL itself,
                        // both when another app opens it and when none is found.
                        return true;
                    }
                } catch (final URISyntaxException ex) {
                }
                // The bar shown here is hidden again by onProgressChanged at 100%.
                progressBar.setVisibility(View.VISIBLE);
                updateConnectivity();
                // If an ad is shown, returning true cancels this load and the load is deferred
                // until the ad is dismissed. If none is shown, false lets the web view load
                // normally, which is also what the superclass returns.
                if (NewsPrefs.isShowAdsOnUrlClick(getApplicationContext())) {
                    final boolean adShown = tryShowAd();
                    if (adShown) {
                        onAdDismissedAction = () -> loadRequestUrl(view, request);
                    }
                    return adShown;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                // Only runs the lookup while blocking is on; otherwise, and for hosts not on the
                // list, the superclass result lets the WebView fetch the resource itself.
                if (adBlockerEnabled) {
                    final String host = Uri.parse(request.getUrl().toString()).getHost();
                    boolean isAdHost;
                    if (!hostCache.containsKey(host)) {
                        isAdHost = AdBlocker.isAdHost(host);
                        hostCache.put(host, isAdHost);
                    } else {
                        isAdHost = (Boolean) hostCache.get(host);
                    }
                    if (isAdHost) {
                        return AdBlocker.emptyAdResponse();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // Ends the pull-to-refresh spinner started by onSwipeRefresh.
                stopRefreshing();
            }

            @Override
            public void onLoadResource(final WebView view, final String url) {
                super.onLoadResource(view, url);
                // Rewrites the page viewport to 1024 CSS pixels with a scale that fits the screen:
                // a 412-pixel-wide client gives 412/1024 ≈ 0.40. It runs on every resource load so
                // later-inserted meta tags are also rewritten; a page without a viewport meta
                // makes querySelector return null, so the script fails in the page and changes
                // nothing.
                if (desktopMode) {
                    view.evaluateJavascript(
                            "document.querySelector('meta[name=\"viewport\"]').setAttribute('content', 'width=1024px, initial-scale=' + (document.documentElement.clientWidth / 1024));",
                            null);
                }
            }

            @Override
            public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Only when ads are tied to link clicks and the last loaded URL is Google News.
                if (NewsPrefs.isShowAdsOnUrlClick(getApplicationContext())
                        && isGoogleNewsUrl(currentUrl)) {
                    // Runs a check script on the page; if it reports true an ad is shown
                    // and the page is made visible once the ad is dismissed
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The callback receives the script result as a JSON string, so only
                            // the text "true" parses to true; "false", "null" or anything else
                            // makes the view visible at once.
                            view.evaluateJavascript(NewsPrefs.getAmpCheckScript(getApplicationContext()),
                                    new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(final String value) {
                                    onScriptResult(view, value);
                                }

                                private void onScriptResult(final WebView view, final String value) {
                                    // tryShowAd is only reached when the script reports true; when
                                    // the ad does show, making the view visible waits until the ad
                                    // is dismissed.
                                    if (value != null && Boolean.parseBoolean(value) && tryShowAd()) {
                                        onAdDismissedAction = () -> showView(view);
                                    } else {
                                        view.setVisibility(View.VISIBLE);
                                    }
                                }

                                private void showView(final WebView view) {
                                    view.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }, 700);
                }
            }
        });
        // Custom chrome client; the field keeps it reachable for onBackPressedCustomView.
        chromeClient = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture,
                    final Message resultMsg) {
                // Links that ask for a new window are opened in a Chrome Custom Tab
                final WebView.HitTestResult result = view.getHitTestResult();
                final String url = result.getExtra();
                // The URL comes from the hit test of the tapped element; with none, no window is
                // created.
                if (url == null || url.trim().isEmpty()) {
                    return false;
                }
                try {
                    final Context context = view.getContext();
                    final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    final CustomTabColorSchemeParams colorSchemeParams = new CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(getThemeAccentColor()).build();
                    builder.setDefaultColorSchemeParams(colorSchemeParams);
                    builder.setUrlBarHidingEnabled(true);
                    builder.setShareState(CustomTabsIntent.SHARE_STATE_ON);
                    // When a Custom Tabs capable browser is found, the intent is pinned to its
                    // package; otherwise the system chooses the handler.
                    final String packageName = CustomTabsBrowser.findCustomTabsBrowser(context);
                    final CustomTabsIntent customTabsIntent = builder.build();
                    if (packageName != null) {
                        customTabsIntent.intent.setPackage(packageName);
                    }
                    updateConnectivity();
                    // With ads tied to link clicks, a shown ad defers launching the tab until it
                    // is dismissed.
                    if (NewsPrefs.isShowAdsOnUrlClick(getApplicationContext())) {
                        final boolean adShown = tryShowAd();
                        if (adShown) {
                            // We open the Custom Tabs Browser only when the Ad dialog is closed
                            onAdDismissedAction = () -> launchCustomTab(customTabsIntent, context, url);
                            return false;
                        }
                    }
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                } catch (final ActivityNotFoundException ex) {
                    // If no activity can show the Custom Tab we simply open the URL
                    // in the normal Webview
                    view.loadUrl(url);
                }
                // Every path returns false, so the WebView never gets a new window from this
                // callback and resultMsg is never used.
                return false;
            }

            private void launchCustomTab(final CustomTabsIntent customTabsIntent, final Context context,
                    final String url) {
                customTabsIntent.launchUrl(context, Uri.parse(url));
            }

            @Override
            public void onShowCustomView(final View view, final CustomViewCallback callback) {
                // Used to handle in full screen mode videos and media
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The web view is hidden and the container shown before the view is added, and the
                // system bars and floating menu are hidden for fullscreen playback.
                customView = view;
                webView.setVisibility(View.GONE);
                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(customView);
                customViewCallback = callback;
                hideSystemBars();
                hideFab();
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Guards against a hide call when no fullscreen view is up, so customViewCallback
                // is never used while null.
                if (customView == null) {
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                customViewContainer.setVisibility(View.GONE);
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                // WebView is told the view is gone before the reference is cleared, which makes
                // isCustomViewShowingNow false again.
                customViewCallback.onCustomViewHidden();
                customView = null;
                showSystemBars();
                showFabIfNeeded();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // Location access is granted only for this request and only when the user agrees
                final AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
                builder.setTitle(origin);
                builder.setMessage("Allow this site to access your location?");
                builder.setPositiveButton(android.R.string.ok,
                        (dialog, which) -> callback.invoke(origin, true, false));
                builder.setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> callback.invoke(origin, false, false));
                builder.setOnCancelListener(dialog -> callback.invoke(origin, false, false));
                builder.show();
            }

            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                // At 100% the bar is hidden, and Google News pages are scrolled back to the
                // position stored in shouldOverrideUrlLoading.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    if (isGoogleNewsUrl(view.getUrl())) {
                        view.scrollTo(scrollX, scrollY);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setOnLongClickListener(this::onWebViewLongClick);
        // Scale 1 together with overview mode and the wide viewport starts pages zoomed out to fit
        // the screen width.
        webView.setInitialScale(1);
        WebSettings settings = webView.getSettings();
        // Pinch zoom without the on-screen zoom controls
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Cached resources are used even when expired, which is why onStop and the ten-minute
        // check in onResume clear the cache to get fresh news.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Each font-size step adds 20%: a stored size of 2 gives a text zoom of 140.
        settings.setTextZoom(100 + NewsPrefs.getFontSize(this) * 20);
        // Network images are blocked when the load-images preference is off.
        settings.setBlockNetworkImage(!NewsPrefs.isLoadImages(this));
        boolean hardwareAccel = NewsPrefs.isHardwareAcceleration(getApplicationContext());
        if (hardwareAccel && webView != null) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // A fixed desktop user-agent string is set before any page loads so that sites serve their
        // desktop layout.
        if (desktopMode) {
            settings.setUserAgentString(
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.71 Safari/537.36");
        }
        // Third-party cookies are accepted for this web view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        boolean forceDarkEnabled = NewsPrefs.isDarkMode(getApplicationContext());
        // Forced dark rendering needs Android 10 or later and is applied through each API the
        // installed WebView supports.
        if (forceDarkEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true);
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                settings.setForceDark(WebSettings.FORCE_DARK_ON);
            }
        }
    }

    /**
     * Goes back only if the previous history entry is not the URL stored in prevUrl. With history
     * [A, B], the current index is 1 and the entry before it is A; if prevUrl is A this returns
     * false and the back press falls through to the toast and drawer. Original URLs are compared,
     * so redirects are matched by the first requested URL.
     */
    private boolean canGoBackInHistory() {
        // Gets the back/forward list of the web view and looks for the previous item
        if (webView != null && webView.canGoBack()) {
            final WebBackForwardList historyList = webView.copyBackForwardList();
            if (historyList.getCurrentIndex() > 0) {
                final WebHistoryItem item = historyList.getItemAtIndex(historyList.getCurrentIndex() - 1);
                final String itemUrl = item.getOriginalUrl();
                if (!prevUrl.equals(itemUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on every reloadSites, each time with a new adapter and new listeners. Group 0 is always
     * expanded, and groups 1 and 2 follow the saved flags.
     */
    private void setupDrawerList() {
        drawerList = findViewById(ViewIds.drawerList);
        ExpandableSiteAdapter adapter = new ExpandableSiteAdapter(getApplicationContext(),
                groups);
        // Set the adapter for the list view
        drawerList.setAdapter(adapter);
        // Re-checks the previously selected row by its flat position.
        drawerList.setItemChecked(selectedItemIndex, true);
        drawerList
                .setOnChildClickListener(this::onChildClick);
        drawerList
                .setOnGroupExpandListener(this::onGroupExpanded);
        drawerList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(final int groupPosition) {
                if (groupPosition == 1) {
                    expandNewspapersGroup = false;
                }
                if (groupPosition == 2) {
                    expandBookmarksGroup = false;
                }
            }
        });
        drawerList.expandGroup(0);
        if (expandNewspapersGroup) {
            drawerList.expandGroup(1);
        }
        if (expandBookmarksGroup) {
            drawerList.expandGroup(2);
        }
        registerForContextMenu(drawerList);
        // The listener removes itself on its first call, so banner ads load once per setup, after
        // the drawer list has been laid out.
        drawerList.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        drawerList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        loadBannerAds();
                    }
                });
    }

    private void clearWebCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    /**
     * When the preference is off the menu is only made invisible and no listeners are set.
     */
    private void setupFab() {
        // Add a menu button
        fabLayout = findViewById(ViewIds.fabMenu);
        fabEnabled = NewsPrefs.isFabDisplay(getApplicationContext());
        if (!fabEnabled) {
            // The floating action menu is disabled, so it is only made invisible
            fabLayout.setVisibility(View.INVISIBLE);
            return;
        }
        fabLayout.setMainFabOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                // A long press on the main button opens the drawer.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            }
        });
        fabLayout.setMainFabOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFab();
            }
        });
        fabLayout.setMiniFabSelectedListener(new OptionsFabLayout.OnMiniFabSelectedListener() {
            @Override
            public void onMiniFabSelected(final MenuItem menuItem) {
                // The options menu is closed before any action. Without a loaded page no action
                // runs, since each one needs a URL or page.
                closeFab();
                if (!hasLoadedPage()) {
                    return;
                }
                final int itemId = menuItem.getItemId();
                if (itemId == ViewIds.fabShare) {
                    NewsPrefs.shareNewsUrl(currentUrlOrSite(), webView.getTitle(),
                            BrowserActivity.this);
                } else if (itemId == ViewIds.fabTranslate) {
                    translatePage();
                } else if (itemId == ViewIds.fabSaveOffline) {
                    // Null is passed so showSaveOfflineDialog does not return early.
                    showSaveOfflineDialog(null);
                } else if (itemId == ViewIds.fabTextSize) {
                    TextSizeDialog.showTextSizeDialog(BrowserActivity.this, webView);
                } else if (itemId == ViewIds.fabFind) {
                    showFindDialog();
                }
            }
        });
    }

    /**
     * Hides the keyboard
     */
    private void hideKeyboard() {
        // Uses the URL bar's window token, then clears its focus so the keyboard does not come
        // back.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlBar.getWindowToken(), 0);
        urlBar.clearFocus();
    }

    private void setupInsetsController() {
        insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // Hidden bars reappear briefly when the user swipes from a screen edge.
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    private void clearFindMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    private void setupSwipeRefresh() {
        swipeRefresh = findViewById(ViewIds.swipeRefresh);
        // Pull-to-refresh is enabled only when the preference allows it.
        swipeRefresh.setEnabled(NewsPrefs.isSwipeRefresh(getApplicationContext()));
        swipeRefresh.setColorSchemeColors(getThemeAccentColor());
        swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
    }

    /**
     * Only closes the menu when it exists and is open, since setupFab may have skipped its
     * listeners.
     */
    private void closeFab() {
        if (fabLayout != null && fabLayout.isOptionsMenuOpen()) {
            fabLayout.closeOptionsMenu();
        }
    }

    /**
     * Call reload sites on a need basis
     */
    private void reloadSites() {
        // Reads the groups again from the database and rebuilds the whole drawer; expansion flags
        // and selectedItemIndex carry over.
        groups = DatabaseUtils.createMenuItems(getApplicationContext());
        setupDrawerList();
    }

    private void hideKeyboardFor(final EditText editText) {
        editText.clearFocus();
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Clears (deletes) the bookmarks (favorites are not changed)
     */
    private void clearBookmarks() {
        // Flips the bookmark flag of every site in group 2, removes its archive file if it has
        // one, and writes it back with addBookmark. The drawer is reloaded once at the end, after
        // all writes.
        List bookmarks = ((LabeledItems) groups.get(2)).getItems();
        NewsSiteDao dao = new NewsSiteDao(getApplicationContext());
        Iterator it = bookmarks.iterator();
        while (it.hasNext()) {
            NewsSite site = (NewsSite) it.next();
            site.setBookmarked(!site.isBookmarked());
            deleteArchiveFile(site);
            dao.addBookmark(site);
        }
        reloadSites();
    }

    private void stopRefreshing() {
        // Safe to call before setupSwipeRefresh has run.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Gets the activity to the same state as before turning the screen
     */
    private void restoreState(final Bundle savedInstanceState) {
        // The keys read here must match those written in onSaveInstanceState.
        userAgentTranslate = savedInstanceState.getString("userAgentTranslate");
        expandNewspapersGroup = savedInstanceState.getBoolean("expandNewspapersGroup");
        expandBookmarksGroup = savedInstanceState.getBoolean("expandBookmarksGroup");
        selectedItemIndex = savedInstanceState.getInt("selItemIndex");
        prevUrl = savedInstanceState.getString("prevUrl");
        selectedSite = (NewsSite) savedInstanceState.getSerializable("site");
        adBlockerEnabled = savedInstanceState.getBoolean("isAdBlockerEnabled");
        readerMode = savedInstanceState.getBoolean("readerMode");
        prevUrlReader = savedInstanceState.getString("prevUrlRm");
        if (selectedSite != null) {
            urlBar.setText(selectedSite.getName());
        }
        if (webView != null) {
            // Reloads the saved URL through loadUrl, which also resets the multiple-window setting
            // and currentUrl.
            loadUrl(savedInstanceState.getString("loadedUrl"));
        }
        if (NewsPrefs.isFullScreenMode(getApplicationContext())) {
            hideSystemBars();
        }
        // The saved pause time is restored so the ten-minute check in onResume spans the
        // recreation.
        pausedTime = savedInstanceState.getLong("pausedTime");
        drawerLayout.closeDrawer(drawerPanel);
    }

    /**
     * Builds a bookmarked site from the page now in the web view. A title longer than 75
     * characters is cut to its first 75 plus "...", for example 100 characters become 78. A null
     * country code is stored as "".
     */
    private NewsSite buildSite(final boolean isOffline) {
        final String countryCode = NewsPrefs.getCountryCode(getApplicationContext());
        final String cc = countryCode == null ? "" : countryCode;
        String title = webView.getTitle();
        if (title.length() > 75) {
            title = title.substring(0, 75) + "...";
        }
        final NewsSite newSite = new NewsSite();
        newSite.setBookmarked(true);
        newSite.setOffline(isOffline);
        newSite.setUrl(webView.getUrl());
        newSite.setName(title);
        newSite.setCountryCode(cc);
        return newSite;
    }

    /**
     * Gets the specific site from the drawer groups and loads it in the web view
     */
    private void openSite(final int groupPosition, final int childPosition) {
        // Opens the child at the given positions. An empty group loads nothing and only refreshes
        // the menu, leaving selectedSite null.
        updateConnectivity();
        selectedSite = null;
        final LabeledItems group = (LabeledItems) groups.get(groupPosition);
        if (group.getItems().size() > 0) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            updateAdBlocker();
            selectedSite = (NewsSite) group.getItems().get(childPosition);
            drawerLayout.closeDrawer(drawerPanel);
            // The external browser is used only after the first open of this activity and when the
            // preference is on.
            if (NewsPrefs.isExternalBrowser(getApplicationContext())
                    && launchedExternally) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(selectedSite.getUrl()));
                startActivity(browserIntent);
            } else {
                // Attempt to load an offline web archive file
                if (selectedSite.isOffline()) {
                    // Offline sites load the archive named by the same hashCode formula; file
                    // access is enabled here and stays enabled afterwards.
                    webView.getSettings().setAllowFileAccess(true);
                    webView.loadUrl(
                            "file://" + getFilesDir().getAbsolutePath() + File.separator + selectedSite.getUrl().hashCode() + ".mht");
                } else {
                    loadUrlClearHistory(selectedSite.getUrl());
                }
                // The bar gets an "Offline: " prefix when the web view's URL at this point is a
                // file URL.
                if (webView.getUrl().startsWith("file://")) {
                    urlBar.setText("Offline: " + selectedSite.getName());
                } else {
                    urlBar.setText(selectedSite.getName());
                }
                hideKeyboard();
                if (NewsPrefs.isFullScreenMode(getApplicationContext())) {
                    hideSystemBars();
                }
            }
            // Set after every open of a non-empty group, so later opens follow the
            // external-browser preference.
            launchedExternally = true;
            // Marks the row in the drawer and refreshes the menu for the new selection.
            selectSiteItem(groupPosition, childPosition);
            return;
        }
        invalidateOptionsMenu();
    }

    private void showClearBookmarksDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getApplicationContext().getString(AppStrings.clear)
                + " " + getApplicationContext().getString(AppStrings.bookmarks));
        alertDialogBuilder.setIcon(DrawableIds.deleteIcon);
        alertDialogBuilder.setPositiveButton(getApplicationContext().getString(AppStrings.delete),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog,
                    int which) {
                // Clears the bookmarks, then confirms with a toast.
                clearBookmarks();
                Toast.makeText(getApplicationContext(),
                        getApplicationContext().getString(AppStrings.bookmarksCleared),
                        Toast.LENGTH_SHORT).show();
            }
        });
        alertDialogBuilder.setNegativeButton(getApplicationContext().getString(AppStrings.cancel),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog,
                    int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Opens the site with that URL, or the default position from findSitePosition when no site has
     * it.
     */
    private void openSiteByUrl(final String url) {
        final int[] positions = findSitePosition(url);
        openSite(positions[0], positions[1]);
    }

    /**
     * Shows a confirmation for removing a site from the bookmarks
     */
    private void confirmRemoveBookmark(final NewsSite site) {
        // Null means no site is selected, so nothing is shown.
        if (site == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(site.getName());
        builder.setIcon(DrawableIds.deleteIcon);
        builder.setMessage(AppStrings.removeBookmarkQuestion);
        final DialogInterface.OnClickListener dialogClickListener = (dialog, id) -> toggleBookmark(site, dialog, id);
        builder.setPositiveButton(getApplicationContext().getString(AppStrings.delete),
                dialogClickListener);
        builder.setNegativeButton(getApplicationContext().getString(AppStrings.cancel), BrowserActivity::cancelRemoveBookmarkDialog);
        builder.show();
    }

    /**
     * Fetches the Url of the last visited web page
     */
    private void updatePrevUrl() {
        // copyBackForwardList returns a new snapshot on every call. prevUrl becomes the original
        // URL of the current item, except when that equals the selected site's URL, in which case
        // it stays "".
        prevUrl = "";
        if (webView.copyBackForwardList() != null
                && webView.copyBackForwardList().getCurrentItem() != null) {
            prevUrl = webView.copyBackForwardList().getCurrentItem()
                    .getOriginalUrl();
            if (selectedSite != null && prevUrl.equals(selectedSite.getUrl())) {
                // Don't save the URL of the currently displayed page
                prevUrl = "";
            }
        }
    }

    /**
     * Deletes the offline archive file (if it was ever saved)
     */
    private void deleteArchiveFile(final NewsSite site) {
        // Only offline sites have an archive. A failed or impossible delete, including an
        // exception such as one from a missing URL, is ignored.
        try {
            if (site.isOffline()) {
                final File file = new File(getFilesDir().getAbsolutePath() + File.separator
                        + site.getUrl().hashCode() + ".mht");
                file.delete();
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Converts group and child into the list's flat index, which depends on which groups are
     * expanded. With group 0 expanded and holding three children, group 1 child 0 is flat index 5
     * (group 0 header 0, children 1 to 3, group 1 header 4).
     */
    private void selectSiteItem(final int groupPosition, final int childPosition) {
        drawerList.setSelectedChild(groupPosition, childPosition, true);
        selectedItemIndex = drawerList.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
        drawerList.setItemChecked(selectedItemIndex, true);
        invalidateOptionsMenu();
    }

    private void confirmDeleteSite(final NewsSite site) {
        if (site == null) {
            return;
        }
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(site.getName());
        alertDialogBuilder.setIcon(DrawableIds.deleteIcon);
        alertDialogBuilder.setMessage(AppStrings.deleteSiteQuestion);
        // The dialog's positive button removes the site through deleteSite.
        final DialogInterface.OnClickListener dialogClickListener = (dialog, id) -> deleteSite(site, dialog, id);
        alertDialogBuilder.setPositiveButton(getString(AppStrings.delete), dialogClickListener);
        alertDialogBuilder.setNegativeButton(getString(AppStrings.cancel), BrowserActivity::cancelDeleteDialog);
        alertDialogBuilder.show();
    }

    /**
     * Selects the row by URL without loading it, using the findSitePosition default when the URL
     * is absent.
     */
    private void selectSiteByUrl(final String siteUrl) {
        final int[] positions = findSitePosition(siteUrl);
        selectSiteItem(positions[0], positions[1]);
    }

    /**
     * The archive is named after the selected site's URL rather than the page's, so openSite finds
     * it when the site is opened offline. The site is then marked offline and persisted.
     */
    private void saveCurrentPageOffline() {
        final String fileName = getFilesDir().getAbsolutePath() + File.separator + selectedSite.getUrl().hashCode() + ".mht";
        webView.saveWebArchive(fileName);
        selectedSite.setOffline(true);
        updateSite(selectedSite);
    }

    /**
     * Force the Floating Action layout to show in case it was hidden because of some
     * other operation like a custom video display in full screen mode.
     */
    private void showFabIfNeeded() {
        // Shows the menu again only if it is enabled and currently hidden.
        if (fabEnabled && fabLayout.getVisibility() == View.INVISIBLE) {
            fabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a dialog for renaming a site
     */
    private void showRenameDialog(final NewsSite site) {
        final LayoutInflater layoutInflater = getLayoutInflater();
        final View promptView = layoutInflater.inflate(LayoutIds.siteDialog, null);
        final EditText nameField = promptView.findViewById(ViewIds.siteNameInput);
        nameField.setText(site.getName());
        final EditText urlField = promptView.findViewById(ViewIds.siteUrlInput);
        urlField.setText(site.getUrl());
        // The URL cannot be edited (no keyboard input) but stays selectable for copying, so in
        // practice only the name changes.
        urlField.setInputType(InputType.TYPE_NULL);
        urlField.setTextIsSelectable(true);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(AppStrings.renameTitle));
        alertDialogBuilder.setIcon(DrawableIds.editIcon);
        alertDialogBuilder.setView(promptView);
        final DialogInterface.OnClickListener dialogClickListener = (dialog, id) -> renameSite(promptView, site, dialog, id);
        alertDialogBuilder.setPositiveButton(getString(AppStrings.rename), dialogClickListener);
        alertDialogBuilder.setNegativeButton(getString(AppStrings.cancel), BrowserActivity::cancelRenameDialog);
        alertDialogBuilder.show();
    }

    private void clearReaderMode() {
        // Invalidating the menu only when the flag changes brings back the items that reader mode
        // hid.
        if (readerMode) {
            readerMode = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * Exits the app.
     */
    private void exitApp() {
        // Clears the cache first, then runs the default back action. From Android 12 a back press
        // on a root activity moves the task to the background instead of finishing it, so finish()
        // is called explicitly there.
        clearWebCache();
        webView.invalidate();
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            finish();
        }
    }

    private void restoreUserAgent() {
        // Restores the saved agent only when a URL is loaded that is not on the translate host.
        if (webView != null && webView.getUrl() != null && userAgentTranslate != null
                && !webView.getUrl().startsWith("https://translate.google.com")) {
            webView.getSettings().setUserAgentString(userAgentTranslate);
        }
    }

    private void showSystemBars() {
        // hideSystemBars hides the action bar and the system bars together, so a hidden action bar
        // is the sign that fullscreen mode is on.
        if (!actionBar.isShowing()) {
            insetsController.show(WindowInsetsCompat.Type.systemBars());
            actionBar.show();
        }
    }

    /**
     * Persists the site with addBookmark and reloads the drawer. A site that is no longer
     * bookmarked also clears the selection so the menu falls back to its generic layout.
     */
    private void saveSite(final NewsSite site) {
        final NewsSiteDao newsDao = new NewsSiteDao(getApplicationContext());
        newsDao.addBookmark(site);
        reloadSites();
        if (site.isBookmarked()) {
            Toast.makeText(getApplicationContext(), getString(AppStrings.bookmarkAdded), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getString(AppStrings.siteRemoved), Toast.LENGTH_SHORT).show();
            selectedSite = null;
            invalidateOptionsMenu();
        }
    }

    private void showFindDialog() {
        // Find-in-page dialog: typing searches as you go, the arrows step through matches, and the
        // search key closes the dialog.
        final View view = LayoutInflater.from(this).inflate(LayoutIds.findDialog, null);
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(AppStrings.findInPage));
        builder.setIcon(DrawableIds.searchIcon);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A negative vertical margin, as a fraction of the screen height, moves the dialog upward.
        lp.verticalMargin = -0.5f; // Move the dialog slightly up
        dialog.show();
        final EditText text = view.findViewById(ViewIds.findInput);
        text.requestFocus();
        // Cancel the dialog if the user presses the search keyboard button
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                    final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Closing the dialog leaves the matches highlighted; onBackPressed clears
                    // them.
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                // Every edit searches again with the trimmed text.
                webView.findAllAsync(editable.toString().trim());
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                    final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                    final int count) {
            }
        });
        final ImageButton next = view.findViewById(ViewIds.findNext);
        final ImageButton prev = view.findViewById(ViewIds.findPrevious);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The keyboard is hidden before moving so it does not cover the next match.
                hideKeyboardFor(text);
                webView.findNext(true);
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                hideKeyboardFor(text);
                webView.findNext(false);
            }
        });
    }

    private void translatePage() {
        String localeCode = Locale.getDefault().getLanguage();
        String targetLanguage = NewsPrefs.getTranslateLanguage(getApplicationContext());
        String googleTranslateUrl = "https://translate.google.com/translate?hl={locale}&ie=UTF-8&sl=auto&tl={lng}&u=";
        googleTranslateUrl = googleTranslateUrl.replace("{locale}", localeCode).replace("{lng}", targetLanguage);
        googleTranslateUrl += Uri.encode(currentUrlOrSite());
        // The current agent is stored before leaving so restoreUserAgent can put it back after the
        // translation.
        userAgentTranslate = webView.getSettings().getUserAgentString();
        webView.loadUrl(googleTranslateUrl);
    }

    /**
     * Hides both the action bar and the system bars in full screen mode.
     */
    private void hideSystemBars() {
        // Paired with showSystemBars, which checks the action bar to tell whether fullscreen mode
        // is on.
        insetsController.hide(WindowInsetsCompat.Type.systemBars());
        actionBar.hide();
    }

    /**
     * Persists the changed site, rebuilds the drawer and refreshes the menu, since name or offline
     * state may alter it.
     */
    private void updateSite(final NewsSite site) {
        final NewsSiteDao newsDao = new NewsSiteDao(getApplicationContext());
        newsDao.updateSite(site);
        reloadSites();
        invalidateOptionsMenu();
        Toast.makeText(getApplicationContext(), getString(AppStrings.siteUpdated), Toast.LENGTH_SHORT).show();
    }

    private int getThemeAccentColor() {
        // Resolves the theme's accent attribute; primaryColor remains only if resolution throws.
        int colorAttr = R.attr.colorAccent;
        int color = ColorIds.primaryColor;
        TypedValue typedValue;
        try {
            typedValue = new TypedValue();
            getTheme().resolveAttribute(colorAttr, typedValue, true);
            color = typedValue.data;
        } catch (final Exception e) {
        }
        return color;
    }

    private void checkNewspapersUpdate() {
        final long launchTimes = NewsPrefs.getLaunchTimes(this);
        // Runs only once the launch count, incremented in initialize just before, exceeds 2, that
        // is from the third counted launch. The current country is stored as the temporary country
        // before the "NEWSPAPERS_UPDATE" sync starts.
        if (launchTimes > 2) {
            String savedCountry = NewsPrefs.getCountry(getApplicationContext());
            NewsPrefs.saveTempCountry(getApplicationContext(), savedCountry);
            final NewsSyncTask newsSyncTask = new NewsSyncTask(this);
            newsSyncTask.execute("NEWSPAPERS_UPDATE");
        }
    }

    private int[] findSitePosition(final String url) {
        // Default when the URL is not found: child 0 of group 0 if that group has items, otherwise
        // of group 1.
        int groupPosition = !groups.isEmpty() && groups.get(0) != null
                && !((LabeledItems) groups.get(0)).getItems().isEmpty() ? 0 : 1;
        int childPosition = 0;
        Iterator it = groups.iterator();
        // The break leaves only the inner loop, so every group is scanned and a match in a later
        // group replaces an earlier one: a URL at group 0 child 2 and group 2 child 0 gives {2,
        // 0}.
        for (int i = 0; it.hasNext(); i++) {
            LabeledItems group = (LabeledItems) it.next();
            int j = 0;
            Iterator childIt = group.getItems().iterator();
            while (childIt.hasNext()) {
                NewsSite site = (NewsSite) childIt.next();
                if (site.getUrl().equals(url)) {
                    groupPosition = i;
                    childPosition = j;
                    break;
                }
                j++;
            }
        }
        return new int[]{groupPosition, childPosition};
    }

    private String currentUrlOrSite() {
        // For archive pages (file URLs) and when no URL is loaded, the selected site's URL stands
        // in, so sharing, translating and reader mode use the real web address.
        return webView.getUrl() != null && !webView.getUrl().startsWith("file://")
                ? webView.getUrl() : selectedSite.getUrl();
    }

    private boolean hasLoadedPage() {
        // A page counts as loaded only when the web view has a non-empty URL.
        return webView != null && webView.getUrl() != null && !webView.getUrl().isEmpty();
    }

    private void hideFab() {
        // Hides the floating menu only while it is enabled and visible, so showFabIfNeeded can
        // restore it.
        if (fabEnabled && fabLayout.getVisibility() == View.VISIBLE) {
            fabLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void saveHomeNewspaper(final NewsSite site) {
        // Stores the site URL as the start page read by loadStartPage.
        NewsPrefs.saveHomeNewspaper(getApplicationContext(), site.getUrl());
    }

    /**
     * Reloads the drawer list.
     */
    @Override
    public void onNewspapersUpdated() {
        // Rebuilds the drawer so the synced newspapers appear.
        reloadSites();
    }

    /**
     * Toggles reader mode for the given URL.
     */
    @Override
    public void onUrlSelected(String url) {
        if (!readerMode) {
            // Outside reader mode, a new URL starts an asynchronous fetch that ends in
            // onResultLoaded. The same URL as last time reuses the cached article, and inside
            // reader mode the back handling leaves it.
            if (!prevUrlReader.equals(url)) {
                // Fetch the article only if it's a different one
                new ArticleFetchTask(this).execute(new String[]{url});
                // prevUrlReader is set as soon as the fetch starts, so toggling again before it
                // finishes reuses whatever article is cached.
                prevUrlReader = url;
            } else {
                // Do not fetch the article if it's the same as the last one.
                onResultLoaded(article);
            }
        } else {
            // Leave reader mode if it's currently opened
            onBackPressed();
        }
        // The toast appears in all three cases, including when the fetch has only just started.
        Toast.makeText(getApplicationContext(), getString(AppStrings.readerModeToggled), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the article loading has completed and the text is ready for
     * display.
     */
    @Override
    public void onResultLoaded(JResult res) {
        article = res;
        // A missing result or empty text keeps reader mode off and leaves the current page as it
        // is.
        if (article == null || article.getText() == null || article.getText().length() <= 0) {
            readerMode = false;
            Toast.makeText(getApplicationContext(), getString(AppStrings.articleNotLoaded), Toast.LENGTH_LONG).show();
        } else {
            readerMode = true;
            final StringBuilder textBuilder = new StringBuilder();
            List<String> paragraphs = article.getTextList();
            // Each extracted paragraph is wrapped in <p> tags.
            for (String par : paragraphs) {
                textBuilder.append("<p>");
                textBuilder.append(par);
                textBuilder.append("</p>");
            }
            // When the wrapped paragraphs are still shorter than the plain text, the extraction
            // lost content and the plain text is used instead. Two paragraphs of 40 characters
            // plus 14 tag characters make 54, so a 200-character text replaces them.
            if (textBuilder.length() < article.getText().length()) {
                textBuilder.delete(0, textBuilder.length());
                textBuilder.append(article.getText());
            }
            // Template with {background}, {font}, {title} and {body} placeholders, filled in order
            // below; colors come from string resources.
            final String format = "<html> "
                    + "<head> "
                    + "<style> "
                    + "body { "
                    + "background-color: {background}; "
                    + "margin: 35px; "
                    + "color: {font}; "
                    + "font-family: Georgia,serif; "
                    + "word-wrap: break-word; "
                    + "} "
                    + "h1{ "
                    + "font-size: 55px; "
                    + "font-weight: bold; "
                    + "} "
                    + "div{ "
                    + "font-size: 50px; "
                    + "} "
                    + "</style> "
                    + "</head> "
                    + "<body> "
                    + "<h1>{title}</h1> "
                    + "<hr> "
                    + "<div>{body}</div> "
                    + "</body> "
                    + "</html>";
            final String data = format
                    .replace("{background}", getString(AppStrings.readerBackground))
                    .replace("{font}", getString(AppStrings.readerFont))
                    .replace("{title}", article.getTitle())
                    .replace("{body}", textBuilder.toString());
            // The page is passed as base64 so characters such as '#' and '%' in the article text
            // cannot be misread by loadData.
            final byte[] dataBytes = data.getBytes(Charset.forName("UTF-8"));
            final String encodedData = Base64.encodeToString(dataBytes, Base64.DEFAULT);
            // Any running load is stopped so it cannot replace the reader page after it appears.
            webView.stopLoading();
            webView.invalidate();
            webView.loadData(encodedData, "text/html; charset=utf-8", "base64");
        }
        // Refreshes the menu in both cases so the reader-mode icon and the hidden items match
        // readerMode.
        invalidateOptionsMenu();
    }

    /**
     * @return the web view
     */
    @Override
    public WebView getWebView() {
        // Exposes the web view through ArticleListener.
        return webView;
    }

    /**
     * Reloads the drawer and the start page and shows the home dialog if needed.
     */
    @Override
    public void onAppStartSynced() {
        consumeClicks(2);
        // The newspaper group is marked expanded before reloadSites so the freshly filled list is
        // shown open, then the start page is loaded again now that its site may exist.
        expandNewspapersGroup = true;
        reloadSites();
        loadStartPage();
        HomeDialogs.showHomeDialogIfNeeded(this);
    }

    /**
     * Called on backing out from an HTML video (YouTube, etc) playing in full
     * screen mode.
     */
    public void onBackPressedCustomView() {
        // Handles backing out of fullscreen video; it runs the same teardown as when WebView
        // itself ends the video.
        chromeClient.onHideCustomView();
    }

    /**
     * Used to check if the HTML video is playing in full screen mode.
     *
     * @return a boolean value indicating the full screen mode.
     */
    public boolean isCustomViewShowingNow() {
        // True while a fullscreen custom view from the web page is shown.
        return customView != null;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 25 and lower the override configuration is not applied.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        // Fullscreen video is left first, and nothing else runs on that press.
        if (isCustomViewShowingNow()) {
            onBackPressedCustomView();
            return;
        }
        if (drawerLayout.isDrawerOpen(drawerPanel)) {
            // With the drawer open, a press more than 2000 ms after the last toast only closes it;
            // within 2000 ms the app exits. For example, a toast at 0 ms followed by a press at
            // 1500 ms exits.
            if ((lastBackPressTime + 2000) <= System.currentTimeMillis()) {
                drawerLayout.closeDrawer(drawerPanel);
            } else {
                exitApp();
            }
        } else if (canGoBackInHistory()) {
            webView.goBack();
        } else {
            // With no usable history, the first press shows a toast, the bars and the drawer, and
            // records the time; a second press within 2000 ms exits.
            if ((lastBackPressTime + 2000) <= System.currentTimeMillis()) {
                Toast.makeText(getApplicationContext(), getString(AppStrings.pressBackAgain), Toast.LENGTH_SHORT)
                        .show();
                lastBackPressTime = System.currentTimeMillis();
                showSystemBars();
                drawerLayout.openDrawer(GravityCompat.START);
            } else {
                exitApp();
            }
        }
        // These resets run after every branch except fullscreen video, including after exitApp.
        clearFindMatches();
        clearReaderMode();
        restoreUserAgent();
        closeFab();
        hideAdOverlay();
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Pass any configuration change to the drawer toggle here
        drawerToggle.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with it, and the setup
        // calls that follow depend on this order.
        setTheme(NewsPrefs.getAppThemeStyle(getApplicationContext()));
        setContentView(LayoutIds.browserActivity);
        setupInsetsController();
        setupActionBar();
        setupWebView();
        initialize(savedInstanceState);
        loadAdsIfConnected();
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
            final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Builds a dialog-style menu from the long-pressed drawer row: group headers get one
        // action, and child rows get a site menu.
        final ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        final int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        final int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        final int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
        final List<NamedCount> list;
        AlertDialog.Builder menuBuilder;
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // The header of group 2 offers clearing the bookmarks; every other header offers
            // adding a site.
            if (group == 2) {
                list = new ArrayList<>();
                list.add(new NamedCount(getString(AppStrings.clear), DrawableIds.deleteIcon));
                menuBuilder = new AlertDialog.Builder(this);
                menuBuilder.setAdapter(new SiteListAdapter(this, list),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        showClearBookmarksDialog();
                    }

                });
            } else {
                list = new ArrayList<>();
                list.add(new NamedCount(getString(AppStrings.addSite), DrawableIds.addIcon));
                menuBuilder = new AlertDialog.Builder(this);
                menuBuilder.setAdapter(new SiteListAdapter(this, list),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        // Sites added from group 0's header are created offline.
                        boolean offline = group == 0;
                        showAddSiteDialog(offline);
                    }

                });
            }
        } else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            final LabeledItems siteGroup = (LabeledItems) groups.get(group);
            final NewsSite site = (NewsSite) siteGroup.getItems().get(child);
            // Group 2 children get two items (rename, delete); children of other groups get six,
            // with the favorite item worded for the site's current state.
            list = new LinkedList<>();
            if (group == 2) {
                list.add(new NamedCount(getString(AppStrings.rename), DrawableIds.editIcon));
                list.add(new NamedCount(getString(AppStrings.delete), DrawableIds.deleteIcon));
            } else {
                if (!site.isFavorite()) {
                    list.add(new NamedCount(getString(AppStrings.addToFavorites), DrawableIds.favoriteIcon));
                } else {
                    list.add(new NamedCount(getString(AppStrings.removeFromFavorites), DrawableIds.unfavoriteIcon));
                }
                list.add(new NamedCount(getString(AppStrings.rename), DrawableIds.editIcon));
                list.add(new NamedCount(getString(AppStrings.delete), DrawableIds.deleteIcon));
                list.add(new NamedCount(getString(AppStrings.setHomePage), DrawableIds.homeIcon));
                list.add(new NamedCount(getString(AppStrings.deleteArchive), DrawableIds.deleteArchiveIcon));
                list.add(new NamedCount(getString(AppStrings.openInBrowser), DrawableIds.openIcon));
            }
            menuBuilder = new AlertDialog.Builder(this);
            menuBuilder.setTitle(site.getName());
            menuBuilder.setAdapter(new SiteListAdapter(this, list),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog,
                        final int which) {
                    // The clicked item is identified by its label, and the two-item menu is
                    // recognised by its size. In that menu "delete" removes the bookmark, while in
                    // the six-item menu it deletes the site.
                    final String item = list.get(which).getName();
                    if (list.size() == 2) {
                        if (item.equals(getString(AppStrings.rename))) {
                            showRenameDialog(site);
                        } else if (item.equals(getString(AppStrings.delete))) {
                            confirmRemoveBookmark(site);
                        }
                    } else {
                        if (item.equals(getString(AppStrings.addToFavorites))
                                || item.equals(getString(AppStrings.removeFromFavorites))) {
                            toggleFavorite(site);
                        } else if (item.equals(getString(AppStrings.setHomePage))) {
                            saveHomeNewspaper(site);
                        } else if (item.equals(getString(AppStrings.rename))) {
                            showRenameDialog(site);
                        } else if (item.equals(getString(AppStrings.delete))) {
                            confirmDeleteSite(site);
                        } else if (item.equals(getString(AppStrings.deleteArchive))) {
                            // Delete web archive
                            confirmDeleteArchive(site);
                        } else if (item.equals(getString(AppStrings.openInBrowser))) {
                            NewsPrefs.openUrl(site.getUrl(), BrowserActivity.this);
                        }
                    }
                }
            });
        } else {
            return;
        }
        menuBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates the full menu and removes items that do not fit the current state: selected
        // site, bookmark, offline, reader mode, or no page.
        getMenuInflater().inflate(IconIds.browserMenu, menu);
        final Menu overflowMenu = menu.findItem(ViewIds.menuMore).getSubMenu();
        if (selectedSite != null) {
            final boolean favorite = selectedSite.isFavorite();
            // Removes "add favorite" for a favorite site, and "remove favorite" otherwise.
            overflowMenu.removeItem(favorite ? ViewIds.menuAddFavorite : ViewIds.menuRemoveFavorite);
            if (!selectedSite.isBookmarked()) {
                overflowMenu.removeItem(ViewIds.menuRemoveBookmark);
                overflowMenu.removeItem(ViewIds.menuLoadOnline);
                overflowMenu.removeItem(ViewIds.menuSaveArchive);
            } else {
                overflowMenu.removeItem(ViewIds.menuAddFavorite);
                overflowMenu.removeItem(ViewIds.menuRemoveFavorite);
                overflowMenu.removeItem(ViewIds.menuSaveOffline);
                overflowMenu.removeItem(ViewIds.menuDeleteArchive);
                overflowMenu.removeItem(ViewIds.menuDeleteSite);
                if (!selectedSite.isOffline()) {
                    overflowMenu.removeItem(ViewIds.menuLoadOnline);
                } else {
                    overflowMenu.removeItem(ViewIds.menuSaveArchive);
                }
            }
            // Reader mode strips every page action and marks the reader icon as active.
            if (readerMode) {
                overflowMenu.removeItem(ViewIds.menuRefresh);
                overflowMenu.removeItem(ViewIds.menuShare);
                overflowMenu.removeItem(ViewIds.menuAddFavorite);
                overflowMenu.removeItem(ViewIds.menuRemoveFavorite);
                overflowMenu.removeItem(ViewIds.menuSaveOffline);
                overflowMenu.removeItem(ViewIds.menuRemoveBookmark);
                overflowMenu.removeItem(ViewIds.menuDeleteArchive);
                overflowMenu.removeItem(ViewIds.menuDeleteSite);
                overflowMenu.removeItem(ViewIds.menuTranslate);
                overflowMenu.removeItem(ViewIds.menuAddSite);
                overflowMenu.removeItem(ViewIds.menuRename);
                final MenuItem menuItem = menu.findItem(ViewIds.menuReaderMode);
                menuItem.setIcon(DrawableIds.readerModeOnIcon);
            } else {
                menu.findItem(ViewIds.menuReaderMode).setIcon(DrawableIds.readerModeIcon);
            }
        } else {
            overflowMenu.removeItem(ViewIds.menuAddFavorite);
            overflowMenu.removeItem(ViewIds.menuRemoveFavorite);
            overflowMenu.removeItem(ViewIds.menuRemoveBookmark);
            overflowMenu.removeItem(ViewIds.menuDeleteArchive);
            overflowMenu.removeItem(ViewIds.menuDeleteSite);
            overflowMenu.removeItem(ViewIds.menuRename);
            overflowMenu.removeItem(ViewIds.menuLoadOnline);
            overflowMenu.removeItem(ViewIds.menuSaveArchive);
            if (!hasLoadedPage()) {
                overflowMenu.removeItem(ViewIds.menuRefresh);
                overflowMenu.removeItem(ViewIds.menuShare);
                overflowMenu.removeItem(ViewIds.menuSaveOffline);
                overflowMenu.removeItem(ViewIds.menuTranslate);
                menu.removeItem(ViewIds.menuReaderMode);
            }
        }
        return true;
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A long back press reloads the last loaded URL with the history cleared, provided one
            // exists.
            if (currentUrl != null && !currentUrl.isEmpty()) {
                Toast.makeText(getApplicationContext(), getString(AppStrings.reloading),
                        Toast.LENGTH_SHORT).show();
                loadUrlClearHistory(currentUrl);
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The drawer toggle handles the home button before any menu item.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        final int id = item.getItemId();
        if (id == ViewIds.menuRefresh) {
            webView.reload();
        } else if (id == ViewIds.menuReaderMode) {
            onUrlSelected(currentUrlOrSite());
        } else if (id == ViewIds.menuSettings) {
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        } else if (id == ViewIds.menuShare) {
            NewsPrefs.shareNewsUrl(currentUrlOrSite(), webView.getTitle(), this);
        } else if (id == ViewIds.menuAddFavorite || id == ViewIds.menuRemoveFavorite) {
            toggleFavorite(selectedSite);
        } else if (id == ViewIds.menuAddSite) {
            // Sites added from the options menu are always created offline.
            showAddSiteDialog(true);
        } else if (id == ViewIds.menuDeleteArchive) {
            // Delete web archive
            confirmDeleteArchive(selectedSite);
        } else if (id == ViewIds.menuDeleteSite) {
            confirmDeleteSite(selectedSite);
        } else if (id == ViewIds.menuTranslate) {
            // Translate the web page using Google Translate.
            translatePage();
        } else if (id == ViewIds.menuSaveOffline) {
            showSaveOfflineDialog(null);
        } else if (id == ViewIds.menuRemoveBookmark) {
            confirmRemoveBookmark(selectedSite);
        } else if (id == ViewIds.menuFullScreen) {
            hideSystemBars();
        } else if (id == ViewIds.menuLoadOnline) {
            loadUrlClearHistory(currentUrlOrSite());
        } else if (id == ViewIds.menuSaveArchive) {
            saveCurrentPageOffline();
        } else if (id == ViewIds.menuRename) {
            showRenameDialog(selectedSite);
        } else if (id == ViewIds.menuExit) {
            exitApp();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the web view's processing while the activity is paused, and records the time
            // for onResume.
            webView.onPause();
        }
        pausedTime = System.currentTimeMillis();
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // After more than 600000 ms (ten minutes) in the background, the cache is cleared and
            // the page reloaded.
            if (System.currentTimeMillis() - pausedTime > 600000) {
                // Clears the cache and reloads the page
                clearWebCache();
                webView.reload();
            }
        }
        // After the same ten minutes the ad click count is reset and ads are loaded again, even
        // when there is no web view.
        if (System.currentTimeMillis() - pausedTime > 600000) {
            resetClickCount();
            loadAdsIfConnected();
        }
        // Refresh the bookmarks
        reloadSites();
        // The settings screen leaves an action name in the preferences. It is cleared before being
        // acted on, so each action is handled once; with none, only the menu is refreshed.
        final String actionPerformed = NewsPrefs.getSettingsAction(getApplicationContext());
        NewsPrefs.saveSettingsAction(getApplicationContext(), "");
        if (actionPerformed.isEmpty()) {
            invalidateOptionsMenu();
            return;
        }
        if (actionPerformed.equals("THEME_CHANGE")) {
            // A theme change restarts the app: the same intent is scheduled about one second ahead
            // with AlarmManager, then the process ends itself.
            final Intent intent = new Intent(getIntent());
            final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            final PendingIntent pendingIntent = PendingIntent.getActivity(
                    getBaseContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            Process.killProcess(Process.myPid());
            return;
        }
        // A country change reopens the selected site by URL; with none selected, "" matches no
        // site and the default position from findSitePosition is opened.
        final String url = selectedSite != null ? selectedSite.getUrl() : "";
        consumeClicks(2);
        if (actionPerformed.equals("COUNTRY_CHANGE")) {
            openSiteByUrl(url);
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every key written here is read back by restoreState; the URL actually in the web view is
        // saved rather than currentUrl.
        outState.putSerializable("site", selectedSite);
        outState.putInt("selItemIndex", selectedItemIndex);
        outState.putBoolean("expandNewspapersGroup", expandNewspapersGroup);
        outState.putBoolean("expandBookmarksGroup", expandBookmarksGroup);
        outState.putString("prevUrl", prevUrl);
        outState.putString("userAgentTranslate", userAgentTranslate);
        outState.putBoolean("isAdBlockerEnabled", adBlockerEnabled);
        outState.putBoolean("readerMode", readerMode);
        outState.putString("prevUrlRm", prevUrlReader);
        final String loadedUrl = webView != null ? webView.getUrl() : "";
        outState.putString("loadedUrl", loadedUrl);
        outState.putLong("pausedTime", pausedTime);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fullscreen video is closed when the activity stops, and the web cache is cleared.
        if (isCustomViewShowingNow()) {
            // Exit from the full screen video when the app is minimized
            onBackPressedCustomView();
        }
        clearWebCache();
    }
}
