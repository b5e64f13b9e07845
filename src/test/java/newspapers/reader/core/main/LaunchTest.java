package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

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
        Host.serve("news.us.txt", "insert,https://a.example/,Alpha\ninsert,https://b.example/,Beta\n");
        BrowserActivity activity = Host.launch();

        ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(ViewIds.drawerList)).getExpandableListAdapter();
        assertEquals("Favorites", drawer.getGroup(0));
        assertEquals("Newspapers", drawer.getGroup(1));
        assertEquals("Bookmarks", drawer.getGroup(2));
        assertEquals(2, drawer.getChildrenCount(1));
        assertEquals("Alpha", drawer.getChild(1, 0));
        assertEquals("USA", Host.prefs().getString("COUNTRY", null));
        assertEquals(1, Host.remotePrefs().getLong("LAUNCH_TIMES", 0));
        assertEquals("Choose the start page", Host.title(Host.dialog()));
    }
}
