package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ExpandableListView;



import app.resource.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsDrawerGroups() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("newspapers.reader.core.main");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        ExpandableListView drawer = activity.findViewById(ViewIds.drawerList);
        assertEquals(3, drawer.getExpandableListAdapter().getGroupCount());
    }
}
