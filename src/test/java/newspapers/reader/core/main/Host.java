/*
 * Shared test helpers. They give access to the app's default and "NewspapersPref" preferences, run
 * a local list server over files in a temporary folder, seed the site database and launch
 * BrowserActivity. They also drive framework and AppCompat dialogs, toasts and the web view
 * client. serve writes the server's address to LOCAL_SERVER_URL and stops any earlier server
 * first, and the test classes that serve call stop in @After. Helpers that act (launch, press,
 * choose) idle the paused main looper afterwards, so posted work has run before the caller
 * asserts.
 */
package newspapers.reader.core.main;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.db2.NewsSiteDao;
import app.model.NewsSite;
import app.resource.ViewIds;

import com.sun.net.httpserver.HttpServer;

import listserver.ListServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the app's settings, the list server, launching the browser and answering dialogs. */
final class Host {

    /**
     * The running list server, or null. serve replaces it and stop shuts it down, so it is shared
     * across tests in the same JVM.
     */
    private static HttpServer server;

    private Host() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static SharedPreferences remotePrefs() {
        // Mode 0 is MODE_PRIVATE. The tests write remote settings such as ad delays and launch
        // counts here.
        return app().getSharedPreferences("NewspapersPref", 0);
    }

    /** Serves name/content pairs from the stand-in list server and points the app at it. */
    static void serve(String... files) throws IOException {
        // Each call uses a new temporary folder. files holds name and content pairs, and names may
        // include subfolders, which is why the parent directories are created.
        Path folder = Files.createTempDirectory("served");
        for (int i = 0; i < files.length; i += 2) {
            Path file = folder.resolve(files[i]);
            Files.createDirectories(file.getParent());
            Files.writeString(file, files[i + 1]);
        }
        // Stopping first means a second serve, as in AdBlockTest, leaves a single server running.
        stop();
        server = ListServer.start(0, folder);
        // The reader-mode test later reads this URL back to build page addresses.
        prefs().edit().putString("LOCAL_SERVER_URL", ListServer.address(server)).commit();
        // Runs AsyncTask work on the calling thread, so tasks the app starts finish within the
        // same looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Stores the country and its sites as an earlier start would have left them. */
    static void seedSites(String country, String... urlAndName) {
        // Sets both country keys to the same value.
        prefs().edit().putString("COUNTRY", country).putString("TEMP_COUNTRY", country).commit();
        NewsSiteDao dao = new NewsSiteDao(app());
        for (int i = 0; i < urlAndName.length; i += 2) {
            // The site's country code is the country's first two letters in lower case, so "USA"
            // gives "us". A country shorter than two characters throws here.
            dao.insertSite(new NewsSite(urlAndName[i], country.substring(0, 2).toLowerCase(), urlAndName[i + 1]));
        }
    }

    static BrowserActivity launch() {
        // Uses the package's launch intent, as a tap on the launcher icon would send.
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    static BrowserActivity launch(Intent intent) {
        // setup moves the activity through create, start, post-create, resume and visible, and the
        // idle then runs what it posted.
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialog() {
        // ShadowAlertDialog tracks only android.app.AlertDialog; AppCompat dialogs are read
        // through compatDialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence title(AlertDialog dialog) {
        return org.robolectric.Shadows.shadowOf(dialog).getTitle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps the item at position in a dialog's list. */
    static void choose(AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        // Passes the adapter's view for that row and uses position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** A web view request for url, as the web view hands it to its client. */
    static WebResourceRequest request(String url) {
        // Every request is reported as a main-frame GET with a user gesture, no redirect and no
        // headers, whatever the url.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog of any kind, for the AppCompat dialogs ShadowAlertDialog does not track. */
    static androidx.appcompat.app.AlertDialog compatDialog() {
        // The cast fails if the latest dialog is not an AppCompat one.
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    static CharSequence title(androidx.appcompat.app.AlertDialog dialog) {
        // Reads the title from AppCompat's alertTitle view, since the shadow's getTitle covers
        // only framework dialogs.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText();
    }

    static void press(androidx.appcompat.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static void choose(androidx.appcompat.app.AlertDialog dialog, int position) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static WebView webView(BrowserActivity activity) {
        return activity.findViewById(ViewIds.webView);
    }

    static WebViewClient client(BrowserActivity activity) {
        // This is the client the activity installed on its web view, so tests can call its
        // interception and override methods directly.
        return Shadows.shadowOf(webView(activity)).getWebViewClient();
    }
}
