/*
 * Tests RateThisAppHelper.onAppLaunch on a bare activity. The helper counts launches and records
 * the install date in the remote preferences, asks for a rating from the fifth launch once three
 * days have passed, and reacts to each of the three answers.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ui.RateThisAppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateThisAppHelperTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Stores the launches so far and the install date, launches once more, returns a new dialog or null. */
    private AlertDialog launch(long launchesBefore, long daysAgo) {
        // The install date is set daysAgo × DAY before now; 3 is the smallest value that prompts
        // here.
        Host.remotePrefs().edit().putLong("rta_launch_times_count", launchesBefore)
                .putLong("rta_install_date", System.currentTimeMillis() - daysAgo * DAY).commit();
        AlertDialog before = Host.dialog();
        RateThisAppHelper.onAppLaunch(activity);
        // Host.dialog keeps returning the last dialog, so an unchanged object means this launch
        // showed none.
        return Host.dialog() == before ? null : Host.dialog();
    }

    @Test
    public void promptsFromTheFifthLaunchAfterThreeDays() {
        // An empty store starts the count at 1 and stamps the install date as now.
        RateThisAppHelper.onAppLaunch(activity);
        assertEquals(1, Host.remotePrefs().getLong("rta_launch_times_count", 0));
        assertTrue(Host.remotePrefs().getLong("rta_install_date", 0) > System.currentTimeMillis() - DAY);
        assertNull(Host.dialog());

        // A fourth launch after 30 days and a 31st after 2 days both stay silent; a fifth launch
        // on day 3 prompts.
        assertNull(launch(3, 30));
        assertNull(launch(30, 2));
        AlertDialog prompt = launch(4, 3);
        assertNotNull(prompt);
        assertEquals("Do you like the app? Please rate it.", shadowOf(prompt).getMessage());
    }

    @Test
    public void answersOptOutPostponeOrOpenTheStore() {
        // Neutral postpones: the count and install date are cleared so counting restarts, and no
        // opt-out is set.
        Host.press(launch(9, 9), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(Host.remotePrefs().contains("rta_launch_times_count"));
        assertFalse(Host.remotePrefs().contains("rta_install_date"));
        assertFalse(Host.remotePrefs().getBoolean("rta_opt_out", false));

        // Negative opts out, and after that even a qualifying launch shows nothing.
        Host.press(launch(9, 9), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Host.remotePrefs().getBoolean("rta_opt_out", false));
        assertNull(launch(9, 9));

        Host.remotePrefs().edit().putBoolean("rta_opt_out", false).commit();
        // Positive opens this package's store page and also opts out.
        Host.press(launch(9, 9), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=newspapers.reader.core.main",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(Host.remotePrefs().getBoolean("rta_opt_out", false));
    }
}
