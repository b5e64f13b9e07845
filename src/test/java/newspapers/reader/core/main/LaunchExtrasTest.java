/*
 * Launch-time extras of BrowserActivity under Robolectric: the remote config file, the upgrade
 * dialog, launch messages carried as intent extras, the rate prompt and the theme-change restart.
 * Before each test Host seeds one USA site, and Host.stop runs after each one. Most tests serve
 * files through Host.serve, write remote or local preferences, call Host.launch and then read the
 * dialogs, started activities or preferences that result.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import app.ui.IntentMessageDialog;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchExtrasTest {

    @Before
    public void laterStart() {
        // Seeds the USA list with one site; this is the page the web view still shows after the
        // rejected javascript: URL in messageActionsOpenTheirTargetsAndNeedABody.
        Host.seedSites("USA", "https://a.example/", "Alpha");
    }

    @After
    public void stopServer() {
        Host.stop();
    }

    private static Intent launcher() {
        // The package's launcher intent, the one a tap on the app icon sends, so that tests can
        // add extras to it.
        return Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
    }

    private static Intent started() {
        // Pops the next activity the application was asked to start, or null if there is none;
        // each call consumes one.
        return Shadows.shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void remoteSettingsForThisAppLandInItsPreferences() throws Exception {
        // Pre-set so the bare AD_KEYWORDS line in the config can be seen to delete it.
        Host.remotePrefs().edit().putString("AD_KEYWORDS", "old").commit();
        // Sections are split at -!- and each starts with a package name. Only the section named
        // exactly newspapers.reader.core.main applies, so PAUSE_ADS_IN_MINUTES ends at 9, not the
        // 1 from the .later section, and SHOW_ADS from some.other.app is not stored. In that
        // section a 0: prefix is dropped from the key while 3:X keeps its prefix, only the first =
        // splits key from value, and a line without = removes the key.
        Host.serve("config.txt", "some.other.app\nSHOW_ADS=false\n-!-\nnewspapers.reader.core.main\n"
                + "PAUSE_ADS_IN_MINUTES=9\n0:SHOW_AD_DELAY_IN_MILLIS=3000\n3:X=y\nAMP_CHECK=a=b\nAD_KEYWORDS\n"
                + "-!-\nnewspapers.reader.core.main.later\nPAUSE_ADS_IN_MINUTES=1\n");
        Host.launch();

        SharedPreferences remote = Host.remotePrefs();
        assertEquals("9", remote.getString("PAUSE_ADS_IN_MINUTES", null));
        assertEquals("3000", remote.getString("SHOW_AD_DELAY_IN_MILLIS", null));
        assertEquals("y", remote.getString("3:X", null));
        assertEquals("a=b", remote.getString("AMP_CHECK", null));
        assertFalse(remote.contains("AD_KEYWORDS"));
        assertFalse(remote.contains("SHOW_ADS"));
    }

    @Test
    public void upgradeDialogDownloadOpensTheNewApp() throws Exception {
        // Serve is called with no files; NEW_APP_PARAMS, a URL optionally followed by a comma and
        // a flag, is what raises the dialog.
        Host.serve();
        Host.remotePrefs().edit().putString("NEW_APP_PARAMS", "https://x.example/app,optional").commit();
        Host.launch();

        assertEquals("Upgrade the app", Host.title(Host.dialog()));
        // The positive button starts a view intent for the URL part alone, without the ,optional
        // suffix.
        Host.press(Host.dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://x.example/app", view.getDataString());

        // Without the optional flag the same dialog is shown but can't be cancelled.
        Host.remotePrefs().edit().putString("NEW_APP_PARAMS", "https://x.example/app").commit();
        Host.launch();
        assertEquals("Upgrade the app", Host.title(Host.dialog()));
        assertFalse(Shadows.shadowOf(Host.dialog()).isCancelable());
    }

    @Test
    public void launchMessageOkLoadsItsUrl() throws Exception {
        Host.serve();
        // The header becomes the dialog title, and action url together with data.url names the
        // page that OK loads.
        Intent intent = launcher().putExtra("data.header", "News").putExtra("data.body", "Read this")
                .putExtra("data.action", "url").putExtra("data.url", "https://msg.example/");
        BrowserActivity activity = Host.launch(intent);

        assertEquals("News", Host.title(Host.compatDialog()));
        Host.press(Host.compatDialog(), DialogInterface.BUTTON_POSITIVE);
        // The URL loads in the app's own web view rather than through a started activity.
        assertEquals("https://msg.example/", Host.webView(activity).getUrl());
    }

    @Test
    public void messageActionsOpenTheirTargetsAndNeedABody() throws Exception {
        Host.serve();
        BrowserActivity activity = Host.launch();
        // Drains whatever the launch itself started, so each answer below reads only the activity
        // its own press started.
        started();

        // market opens the store page for this package, share wraps a send intent in a chooser,
        // and settings opens SettingsActivity.
        assertEquals("market://details?id=newspapers.reader.core.main", answer(activity, "market").getDataString());
        Intent chooser = answer(activity, "share");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals(SettingsActivity.class.getName(), answer(activity, "settings").getComponent().getClassName());
        // Changes the URL on the shared launch intent; action url with a javascript: URL starts
        // nothing and leaves the web view on the seeded page.
        activity.getIntent().putExtra("data.url", "javascript:alert(1)");
        assertNull(answer(activity, "url"));
        assertEquals("https://a.example/", Host.webView(activity).getUrl());

        // Counts the dialogs shown so far; a header with no body must add none.
        int shown = ShadowDialog.getShownDialogs().size();
        // A fresh launcher intent, so the body left behind by answer is gone.
        activity.setIntent(launcher().putExtra("data.header", "No body"));
        IntentMessageDialog.showIntentMessage(activity);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** Shows the launch message with this action, presses OK and returns the activity it started. */
    private static Intent answer(BrowserActivity activity, String action) {
        // Extras pile up on the activity's single intent, so each call resets body and action
        // while data.url from earlier calls stays.
        activity.getIntent().putExtra("data.body", "Body").putExtra("data.action", action);
        IntentMessageDialog.showIntentMessage(activity);
        Host.press(Host.compatDialog(), DialogInterface.BUTTON_POSITIVE);
        return started();
    }

    @Test
    public void ratePromptShowsOnTheFifthLaunchAfterThreeDays() throws Exception {
        Host.serve();
        // Four launches are stored and the install date is four days back, so this launch is the
        // fifth and past the three-day mark, and the prompt appears.
        Host.remotePrefs().edit().putLong("rta_launch_times_count", 4)
                .putLong("rta_install_date", new Date().getTime() - TimeUnit.DAYS.toMillis(4)).commit();
        Host.launch();

        assertEquals("Do you like the app? Please rate it.", Shadows.shadowOf(Host.dialog()).getMessage().toString());
    }

    @Test
    public void themeChangeSchedulesARestart() throws Exception {
        Host.serve();
        // THEME_CHANGE is the value SettingsActivity writes when the theme is changed, as
        // SettingsTest shows.
        Host.prefs().edit().putString("SETTINGS_ACTION", "THEME_CHANGE").commit();
        Host.launch();

        AlarmManager alarms = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
        // The launch handles it by setting an alarm, killing its own process and clearing
        // SETTINGS_ACTION to an empty string.
        assertNotNull(Shadows.shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", Host.prefs().getString("SETTINGS_ACTION", null));
    }
}
