// Starts the app in its host, Robolectric, as a tap on the launcher icon would on a fresh install,
// with the stand-in list server from stubs/listserver, and prints what the screen then shows.
// Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import androidx.preference.PreferenceManager;

import app.resource.ViewIds;

import com.sun.net.httpserver.HttpServer;

import listserver.ListServer;

import java.nio.file.Paths;

import newspapers.reader.core.main.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs as a JUnit test so that Robolectric can host the app; it asserts nothing and only prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Serves the files under stubs/listserver/files. Its address is written to
        // LOCAL_SERVER_URL before the activity is built, because the launch starts the list
        // download.
        HttpServer server = ListServer.start(0, Paths.get("stubs", "listserver", "files"));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LOCAL_SERVER_URL", ListServer.address(server)).commit();
        // Background tasks run to their end as they are started; their results wait on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume with the launcher intent.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, launch).setup().get();
        // Delivers the results that background work queued on the main looper.
        ShadowLooper.idleMainLooper();

        // The URL bar lives in the action bar's custom view.
        EditText urlBar = activity.getSupportActionBar().getCustomView().findViewById(ViewIds.urlBarInput);
        System.out.println("Action bar: " + activity.getSupportActionBar().getTitle() + " | " + urlBar.getText());
        ExpandableListAdapter drawer = ((ExpandableListView) activity.findViewById(ViewIds.drawerList)).getExpandableListAdapter();
        // Walks every drawer group and its children in order.
        for (int group = 0; group < drawer.getGroupCount(); group++) {
            System.out.println("Drawer group: " + drawer.getGroup(group));
            for (int child = 0; child < drawer.getChildrenCount(group); child++) {
                System.out.println("    " + drawer.getChild(group, child));
            }
        }
        // The latest dialog may be null or already dismissed; only one that is showing is printed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            ShadowAlertDialog shown = org.robolectric.Shadows.shadowOf(dialog);
            System.out.println("Dialog: " + shown.getTitle() + (TextUtils.isEmpty(shown.getMessage()) ? "" : " | " + shown.getMessage()));
            // A dialog without a list has no list view, so items stays null and no items are
            // printed.
            ListAdapter items = dialog.getListView() == null ? null : dialog.getListView().getAdapter();
            for (int i = 0; items != null && i < items.getCount(); i++) {
                System.out.println("    " + items.getItem(i));
            }
        }
        // Prints null if no toast was shown.
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Web view: " + ((WebView) activity.findViewById(ViewIds.webView)).getUrl());
        // Stops the server with no delay so the test run can end.
        server.stop(0);
    }
}
