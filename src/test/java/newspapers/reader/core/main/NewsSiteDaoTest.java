/*
 * Exercises NewsSiteDao against Robolectric's SQLite. It checks where added sites, favorites and
 * bookmarks end up, how removal and moving work, and the upgrade of an old database. The current
 * country comes from the COUNTRY preference, set to USA before each test, and a site shows in the
 * current list when its country code matches that country.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import app.db2.NewsSiteDao;
import app.model.NewsSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsSiteDaoTest {

    private NewsSiteDao dao;
    /**
     * Marked as a favorite through the last constructor argument.
     */
    private final NewsSite fav = new NewsSite("https://f.example/", "us", "Fav", true);
    private final NewsSite site = new NewsSite("https://s.example/", "us", "Site");

    @Before
    public void setUp() {
        Host.prefs().edit().putString("COUNTRY", "USA").commit();
        // One DAO serves the whole test; the country changes below take effect without creating a
        // new one.
        dao = new NewsSiteDao(Host.app());
    }

    @Test
    public void eachCallWritesItsOwnDatabase() {
        dao.addSite(fav);
        dao.addSite(site);
        NewsSite french = new NewsSite("https://fr.example/", "fr", "Paris");
        dao.addSite(french);
        // A favorite goes only to the favorites, and a plain site only to the current country
        // list.
        assertTrue(dao.getFavorites().contains(fav) && !dao.getCurrentSites().contains(fav));
        assertTrue(dao.getCurrentSites().contains(site) && !dao.getFavorites().contains(site));
        assertFalse(dao.getCurrentSites().contains(french));
        // The DAO reads the country again on each call, so switching to France shows the fr site.
        Host.prefs().edit().putString("COUNTRY", "France").commit();
        assertTrue(dao.getCurrentSites().contains(french));

        NewsSite bookmark = new NewsSite("https://b.example/", "us", "Book");
        // addBookmark follows the flag: true stores the bookmark, false removes it.
        bookmark.setBookmarked(true);
        dao.addBookmark(bookmark);
        assertTrue(dao.getBookmarks().contains(bookmark));
        bookmark.setBookmarked(false);
        dao.addBookmark(bookmark);
        assertTrue(dao.getBookmarks().isEmpty());
    }

    @Test
    public void removeSiteHidesCountrySitesAndDeletesFavorites() {
        dao.addSite(site);
        dao.addSite(fav);
        // Each removal reports one affected row.
        assertEquals(1, dao.removeSite(site));
        assertEquals(1, dao.removeSite(fav));
        assertTrue(dao.getCurrentSites().isEmpty());
        assertTrue(dao.getFavorites().isEmpty());

        // A fresh object with the removed URL stays hidden from the country list, while the
        // re-added favorite shows again: country sites are hidden and favorites deleted.
        dao.addSite(new NewsSite("https://s.example/", "us", "Site"));
        dao.addSite(fav);
        assertTrue(dao.getCurrentSites().isEmpty());
        assertTrue(dao.getFavorites().contains(fav));
    }

    @Test
    public void moveSiteOutMovesBetweenFavoritesAndTheCountry() {
        dao.addSite(site);
        // moveSiteOut follows the object's favorite flag: true moves the site into the favorites,
        // false moves it back to its country list.
        site.setFavorite(true);
        dao.moveSiteOut(site);
        assertTrue(dao.getFavorites().contains(site) && dao.getCurrentSites().isEmpty());

        site.setFavorite(false);
        dao.moveSiteOut(site);
        assertTrue(dao.getCurrentSites().contains(site) && dao.getFavorites().isEmpty());

        // A favorite from another country that is moved out lands in the fr list, not in the
        // current USA one.
        NewsSite french = new NewsSite("https://fr.example/", "fr", "Paris", true);
        dao.addSite(french);
        french.setFavorite(false);
        dao.moveSiteOut(french);
        assertTrue(dao.getFavorites().isEmpty());
        assertFalse(dao.getCurrentSites().contains(french));
    }

    @Test
    public void aDatabaseStoredAtVersionTwoGetsTheNewColumns() {
        // The database file is named by country code, so us is the file the DAO opens for USA.
        java.io.File file = Host.app().getDatabasePath("us");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // An old schema without the newer columns, marked as version 2.
        old.execSQL("CREATE TABLE NEWS_SITES (URL VARCHAR (150) NOT NULL PRIMARY KEY, NAME VARCHAR (150) NOT NULL,"
                + " COUNTRY_CODE VARCHAR (2), IS_FAVORITE VARCHAR (5) DEFAULT 'false', CREATE_DATE TIMESTAMP,"
                + " RECORD_ACTION VARCHAR (15) DEFAULT 'inserted')");
        old.execSQL("INSERT INTO NEWS_SITES (URL, NAME, COUNTRY_CODE) VALUES ('https://s.example/', 'Site', 'us')");
        old.setVersion(2);
        old.close();

        // Opening it upgrades the table; the old row survives and its hit count reads 0.
        assertEquals(1, dao.getCurrentSites().size());
        assertEquals(0, ((NewsSite) dao.getCurrentSites().get(0)).getHitCount());
    }
}
