/*
 * Checks DatabaseUtils.buildChangeSummary, which applies comma-separated rows of action, URL and
 * name to the stored country sites. It returns a "name-added" or "name-removed" line for each row
 * that changed something. Each test starts with one seeded site, Old.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import app.db2.NewsSiteDao;
import app.model.NewsSite;
import app.ui.DatabaseUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    private NewsSiteDao dao;

    @Before
    public void seed() {
        dao = new NewsSiteDao(Host.app());
        Host.seedSites("USA", "https://old.example/", "Old");
    }

    private String apply(String table) {
        return DatabaseUtils.buildChangeSummary(table, Host.app());
    }

    private List<NewsSite> current() {
        return dao.getCurrentSites();
    }

    @Test
    public void insertAndDeleteRowsChangeTheCountrySites() {
        assertEquals("Alpha-added\nOld-removed\n",
                apply("\uFEFFinsert,https://a.example/,Alpha\r\ndelete,https://old.example/,Old\r\n"));
        assertEquals(1, current().size());
        assertEquals(new NewsSite("https://a.example/", "us", "Alpha"), current().get(0));
    }

    @Test
    public void rowsThatChangeNothingAreSkipped() {
        // Fav is stored as a favorite, so inserting it again later changes nothing.
        dao.addSite(new NewsSite("https://f.example/", "us", "Fav", true));
        apply("delete,https://old.example/,Old");

        // No row here changes anything: one has four fields, one has two, one has the unknown
        // action update, one deletes Old a second time, one inserts the favorite Fav and one
        // deletes an unknown URL. So the summary is empty and no country site appears.
        assertEquals("", apply("insert,https://c.example/,C,extra\ninsert,https://d.example/\n"
                + "update,https://e.example/,E\ndelete,https://old.example/,Old\n"
                + "insert,https://f.example/,Fav\ndelete,https://none.example/,None"));
        assertTrue(current().isEmpty());
        apply("insert,https://a.example/,Alpha");
        // Inserting a site that is already stored reports nothing.
        assertEquals("", apply("insert,https://a.example/,Alpha"));
    }
}
