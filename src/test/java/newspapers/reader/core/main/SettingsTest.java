/*
 * Drives SettingsActivity's preference screen under Robolectric. It covers saving each setting,
 * the theme restart, the click actions, the start page choices and the ad banner's lifetime. open
 * builds and sets up a fresh activity and takes the preference fragment from android.R.id.content;
 * pref and click act on that fragment, so open must run first.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.db2.NewsSiteDao;
import app.model.NewsSite;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity activity;
    private PreferenceFragmentCompat fragment;

    private void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    /**
     * Clicks the preference and returns the activity it asked to start, or null.
     */
    private Intent click(String key) {
        pref(key).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void changesAreSavedAndTheThemeRestartsTheScreen() {
        open();
        // The listener stores the value itself and returns false, and a font size change kills the
        // process.
        assertFalse(pref("FONT_SIZE").callChangeListener("4"));
        assertEquals("4", Host.prefs().getString("FONT_SIZE", null));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Each toggle is saved by its listener, which again returns false, in both directions.
        String[] toggles = {"HARDWARE_ACCELERATION", "FAB_DISPLAY", "KEEP_SCREEN_ON", "SWIPE_REFRESH",
                "LOAD_IMAGES", "DARK_MODE", "REQUEST_DESKTOP_SITE"};
        for (String key : toggles) {
            assertFalse(key, pref(key).callChangeListener(false));
            assertFalse(key, Host.prefs().getBoolean(key, true));
            pref(key).callChangeListener(true);
            assertTrue(key, Host.prefs().getBoolean(key, false));
        }

        // The theme listener returns true, leaves THEME_CHANGE for the next launch of
        // BrowserActivity, finishes this screen and starts it again.
        assertTrue(pref("APP_THEME").callChangeListener("RedTheme"));
        assertEquals("THEME_CHANGE", Host.prefs().getString("SETTINGS_ACTION", null));
        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickPreferencesOpenTheirTargets() {
        open();
        String market = "market://details?id=newspapers.reader.core.main";
        assertEquals(market, click("APP_RATE").getDataString());
        // UPGRADE reads its target package from the remote preferences.
        Host.remotePrefs().edit().putString("UPGRADE_APP_PACKAGE", "pro.app").commit();
        assertEquals("market://details?id=pro.app", click("UPGRADE").getDataString());

        // Share sends the store link for this package, with the app name as subject.
        Intent chooser = click("APP_SHARE");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=newspapers.reader.core.main",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Newspapers Reader", send.getStringExtra(Intent.EXTRA_SUBJECT));

        // Mail goes out as SENDTO with a bare mailto: URI and the address in EXTRA_EMAIL.
        Intent mail = click("CONTACT_US");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"contact@newspapers-reader.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        pref("CLEAN_DATA").performClick();
        assertEquals("Cookies and site data cleared", Host.toast());

        // Clears kills recorded earlier, so the check below sees only the one this click causes.
        ShadowProcess.clearKilledProcesses();
        pref("RESET_ADS_CONSENT").performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void startPageListsBlankLatestAndTheStoredSites() {
        // Seeded out of name order; the list sorts the sites by name.
        Host.seedSites("USA", "https://b.example/", "Beta", "https://a.example/", "Alpha");
        // A favorite of the same country.
        new NewsSiteDao(Host.app()).addSite(new NewsSite("https://f.example/", "us", "Fav", true));

        open();
        ListPreference home = (ListPreference) pref("HOME_NEWSPAPER");
        // Two fixed entries come first, then favorites, then country sites, each labelled by group
        // and name; the values are the keywords or the URLs.
        assertEquals(Arrays.asList("Blank page", "Latest news", "Favorites - Fav",
                "Newspapers - Alpha", "Newspapers - Beta"), Arrays.asList(home.getEntries()));
        assertEquals(Arrays.asList("BLANK_PAGE", "LATEST_NEWS", "https://f.example/",
                "https://a.example/", "https://b.example/"), Arrays.asList(home.getEntryValues()));
    }

    @Test
    public void leavingTheScreenDestroysItsBanner() {
        // With LAUNCH_TIMES at 2, the screen adds an ad view.
        Host.remotePrefs().edit().putLong("LAUNCH_TIMES", 2).commit();
        // The controller is kept so it can drive pause, stop and destroy later.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).create().start().resume();
        LinearLayout root = (LinearLayout) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        // The banner is the last child of the fragment's root layout.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof com.google.android.gms.ads.AdView);
        screen.pause().stop().destroy();
        Host.idle();
        // After destroy and an idle pass, the banner is hidden with GONE.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
