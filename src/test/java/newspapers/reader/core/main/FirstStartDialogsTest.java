/*
 * Walks through the first-start dialogs. With no seeded sites the app reads its site list from the
 * served news.us.txt, then asks for the start page, the ad blocker and the theme in that order.
 * Choosing a theme marks a theme change and restarts the activity. A second test calls HomeDialogs
 * directly and checks that the start-page dialog is shown once while its "dialogHome" counter
 * moves from "2" to "3".
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.ui.HomeDialogs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstStartDialogsTest {

    @After
    public void stopServer() {
        Host.stop();
    }

    @Test
    public void startPageThenAdBlockerThenThemeRestarts() throws Exception {
        Host.serve("news.us.txt", "insert,https://a.example/,Alpha\ninsert,https://b.example/,Beta\n");
        BrowserActivity activity = Host.launch();

        AlertDialog startPage = Host.dialog();
        assertEquals("Choose the start page", Host.title(startPage));
        // Choosing item 3 stores b.example as HOME_NEWSPAPER as soon as it is tapped, before the
        // positive button is pressed.
        Host.choose(startPage, 3);
        assertEquals("https://b.example/", Host.prefs().getString("HOME_NEWSPAPER", null));
        Host.press(startPage, DialogInterface.BUTTON_POSITIVE);

        // The ad blocker and theme dialogs are AppCompat ones, so they are read through
        // compatDialog.
        assertEquals("Block ads on the sites?", Host.title(Host.compatDialog()));
        Host.press(Host.compatDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.prefs().getBoolean("AD_BLOCKER", false));

        assertEquals("Choose a theme", Host.title(Host.compatDialog()));
        // Item 0 is OrangeTheme. Choosing it sets SETTINGS_ACTION to THEME_CHANGE, finishes the
        // activity and starts BrowserActivity again.
        Host.choose(Host.compatDialog(), 0);
        assertEquals("OrangeTheme", Host.prefs().getString("APP_THEME", null));
        assertEquals("THEME_CHANGE", Host.prefs().getString("SETTINGS_ACTION", null));
        assertTrue(activity.isFinishing());
        Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void startPageDialogShowsOnlyWhileItsCounterReadsOne() throws Exception {
        Host.serve();
        Host.seedSites("USA", "https://a.example/", "Alpha");
        BrowserActivity activity = Host.launch();
        // Counts the dialogs the launch already showed, so only those from the direct calls below
        // are measured.
        int shown = ShadowDialog.getShownDialogs().size();

        HomeDialogs.showHomeDialogIfNeeded(activity);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The counter is stored as a string. After the call that shows the dialog it reads "2",
        // and the next two calls raise it to "3" without showing another dialog.
        assertEquals("2", Host.prefs().getString("dialogHome", null));
        HomeDialogs.showHomeDialogIfNeeded(activity);
        HomeDialogs.showHomeDialogIfNeeded(activity);
        assertEquals("3", Host.prefs().getString("dialogHome", null));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }
}
