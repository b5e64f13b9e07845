/*
 * Holds the app's drawable resource ids as static fields, each copied from the R.drawable entry of
 * the matching snake_case name when the class is first used. Because each value is set in the
 * static block rather than in its declaration, no field is a compile-time constant: callers read
 * it at run time and cannot use it as a switch case label.
 */
package app.resource;

import newspapers.reader.core.main.R;

// Drawable resource ids
public abstract class DrawableIds {

    /**
     * Assigned once in the static block and fixed afterwards.
     */
    public static final int adBlockerIcon;
    /**
     * Fields stay in alphabetical order; favoriteIcon and favoritesIcon, like readerModeIcon and
     * readerModeOnIcon, read distinct resources.
     */
    public static final int addIcon;
    public static final int bookmarksIcon;
    public static final int deleteArchiveIcon;
    public static final int deleteIcon;
    public static final int drawerShadow;
    public static final int editIcon;
    public static final int favoriteIcon;
    public static final int favoritesIcon;
    public static final int homeIcon;
    public static final int newsIcon;
    public static final int offlineIcon;
    public static final int openIcon;
    public static final int readerModeIcon;
    public static final int readerModeOnIcon;
    public static final int saveOfflineIcon;
    public static final int searchIcon;
    public static final int textSizeIcon;
    public static final int themeIcon;
    public static final int unfavoriteIcon;

    static {
        // Each blank final field must be assigned here exactly once, or compilation fails.
        adBlockerIcon = R.drawable.ad_blocker_icon;
        addIcon = R.drawable.add_icon;
        bookmarksIcon = R.drawable.bookmarks_icon;
        deleteArchiveIcon = R.drawable.delete_archive_icon;
        deleteIcon = R.drawable.delete_icon;
        drawerShadow = R.drawable.drawer_shadow;
        editIcon = R.drawable.edit_icon;
        favoriteIcon = R.drawable.favorite_icon;
        favoritesIcon = R.drawable.favorites_icon;
        homeIcon = R.drawable.home_icon;
        newsIcon = R.drawable.news_icon;
        offlineIcon = R.drawable.offline_icon;
        openIcon = R.drawable.open_icon;
        readerModeIcon = R.drawable.reader_mode_icon;
        readerModeOnIcon = R.drawable.reader_mode_on_icon;
        saveOfflineIcon = R.drawable.save_offline_icon;
        searchIcon = R.drawable.search_icon;
        textSizeIcon = R.drawable.text_size_icon;
        themeIcon = R.drawable.theme_icon;
        unfavoriteIcon = R.drawable.unfavorite_icon;
    }
}
