/*
 * Covers the site list sync that BrowserActivity runs on launch. It checks the fallback to a
 * mirror path, a failure on the first start, and changes applied on a later start. Host serves the
 * list files, the drawer's group 1 holds the current country's sites, and message reads the text
 * of the last dialog.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import app.resource.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @After
    public void stopServer() {
        Host.stop();
    }

    private static ExpandableListAdapter drawer(BrowserActivity activity) {
        return ((ExpandableListView) activity.findViewById(ViewIds.drawerList)).getExpandableListAdapter();
    }

    private static String message() {
        return Shadows.shadowOf(Host.dialog()).getMessage().toString();
    }

    @Test
    public void firstStartFallsBackToTheMirror() throws Exception {
        // Only the mirror path is served, so the list comes from the mirror.
        Host.serve("mirror/news.us.txt", "insert,https://m.example/,Mirror\n");
        BrowserActivity activity = Host.launch();

        assertEquals(1, drawer(activity).getChildrenCount(1));
        assertEquals("Mirror", drawer(activity).getChild(1, 0));
        assertEquals("USA", Host.prefs().getString("COUNTRY", null));
    }

    @Test
    public void failedFirstSyncShowsTheMessageAndKeepsNoCountry() throws Exception {
        // With nothing served, no list can be downloaded.
        Host.serve();
        BrowserActivity activity = Host.launch();

        assertTrue(message().startsWith("The list of newspapers could not be downloaded"));
        assertNull(Host.prefs().getString("COUNTRY", null));
        assertEquals(0, drawer(activity).getChildrenCount(1));
    }

    @Test
    public void laterStartShowsTheChangesAndReloadsTheDrawer() throws Exception {
        // A stored launch count and site list make this a later start.
        Host.remotePrefs().edit().putLong("LAUNCH_TIMES", 3).commit();
        Host.seedSites("USA", "https://a.example/", "Alpha", "https://b.example/", "Beta");
        // Gamma is inserted and Beta deleted.
        Host.serve("news.us.txt", "insert,https://c.example/,Gamma\ndelete,https://b.example/,Beta\n");
        // The sync runs after the start has drawn the drawer, so only its result can redraw it
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        BrowserActivity activity = Host.launch();
        // Before the tasks run, the drawer still shows the seeded list.
        assertEquals("Beta", drawer(activity).getChild(1, 1));
        tasks.forEach(Runnable::run);
        // Delivers the tasks' results on the main thread, so that the message and the drawer
        // update.
        Host.idle();

        // Changes are reported one per line, as name-added or name-removed.
        assertEquals("Gamma-added\nBeta-removed\n", message());
        assertEquals(2, drawer(activity).getChildrenCount(1));
        assertEquals("Alpha", drawer(activity).getChild(1, 0));
        assertEquals("Gamma", drawer(activity).getChild(1, 1));
    }
}
