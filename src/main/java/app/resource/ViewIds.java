/*
 * Holds view and menu item ids copied from R.id when the class is first used; each field has
 * exactly the name of its R.id entry, so view ids and menu ids share one list. Because the values
 * are assigned in the static block, they are not compile-time constants: code that tells menu
 * items or clicked views apart by these fields must compare them in if chains, since Java rejects
 * them as switch case labels.
 */
package app.resource;

import newspapers.reader.core.main.R;

// View and menu item ids
public abstract class ViewIds {

    /**
     * Assigned once in the static block and fixed afterwards.
     */
    public static final int adOverlay;
    /**
     * Declarations are kept in alphabetical order, and the static block follows the same order,
     * which makes a missing assignment easy to spot.
     */
    public static final int bannerContainer;
    public static final int childTextView;
    public static final int customViewContainer;
    public static final int drawerAdContainer;
    public static final int drawerLayout;
    public static final int drawerList;
    public static final int drawerPanel;
    public static final int drawerView;
    public static final int fabFind;
    public static final int fabMenu;
    public static final int fabSaveOffline;
    public static final int fabShare;
    public static final int fabTextSize;
    public static final int fabTranslate;
    public static final int findInput;
    public static final int findNext;
    public static final int findPrevious;
    public static final int groupTextView;
    public static final int iconView;
    public static final int labelView;
    /**
     * Several menu ids have a same-named partner among the fab ids, such as menuSaveOffline and
     * fabSaveOffline or menuShare and fabShare; each of these is a separate id.
     */
    public static final int menuAddFavorite;
    public static final int menuAddSite;
    public static final int menuDeleteArchive;
    public static final int menuDeleteSite;
    public static final int menuExit;
    public static final int menuFullScreen;
    public static final int menuLoadOnline;
    public static final int menuMore;
    public static final int menuReaderMode;
    public static final int menuRefresh;
    public static final int menuRemoveBookmark;
    public static final int menuRemoveFavorite;
    public static final int menuRename;
    public static final int menuSaveArchive;
    public static final int menuSaveOffline;
    public static final int menuSettings;
    public static final int menuShare;
    public static final int menuTranslate;
    public static final int progressBar;
    public static final int siteNameInput;
    public static final int siteUrlInput;
    public static final int swipeRefresh;
    public static final int urlBarInput;
    public static final int webView;

    static {
        // Every final field needs its own assignment here, so adding an id means adding both a
        // declaration and a line in this block, or compilation fails on the unassigned field.
        adOverlay = R.id.adOverlay;
        bannerContainer = R.id.bannerContainer;
        childTextView = R.id.childTextView;
        customViewContainer = R.id.customViewContainer;
        drawerAdContainer = R.id.drawerAdContainer;
        drawerLayout = R.id.drawerLayout;
        drawerList = R.id.drawerList;
        drawerPanel = R.id.drawerPanel;
        drawerView = R.id.drawerView;
        fabFind = R.id.fabFind;
        fabMenu = R.id.fabMenu;
        fabSaveOffline = R.id.fabSaveOffline;
        fabShare = R.id.fabShare;
        fabTextSize = R.id.fabTextSize;
        fabTranslate = R.id.fabTranslate;
        findInput = R.id.findInput;
        findNext = R.id.findNext;
        findPrevious = R.id.findPrevious;
        groupTextView = R.id.groupTextView;
        iconView = R.id.iconView;
        labelView = R.id.labelView;
        menuAddFavorite = R.id.menuAddFavorite;
        menuAddSite = R.id.menuAddSite;
        menuDeleteArchive = R.id.menuDeleteArchive;
        menuDeleteSite = R.id.menuDeleteSite;
        menuExit = R.id.menuExit;
        menuFullScreen = R.id.menuFullScreen;
        menuLoadOnline = R.id.menuLoadOnline;
        menuMore = R.id.menuMore;
        menuReaderMode = R.id.menuReaderMode;
        menuRefresh = R.id.menuRefresh;
        menuRemoveBookmark = R.id.menuRemoveBookmark;
        menuRemoveFavorite = R.id.menuRemoveFavorite;
        menuRename = R.id.menuRename;
        menuSaveArchive = R.id.menuSaveArchive;
        menuSaveOffline = R.id.menuSaveOffline;
        menuSettings = R.id.menuSettings;
        menuShare = R.id.menuShare;
        menuTranslate = R.id.menuTranslate;
        progressBar = R.id.progressBar;
        siteNameInput = R.id.siteNameInput;
        siteUrlInput = R.id.siteUrlInput;
        swipeRefresh = R.id.swipeRefresh;
        urlBarInput = R.id.urlBarInput;
        webView = R.id.webView;
    }
}
