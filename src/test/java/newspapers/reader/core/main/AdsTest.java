/*
 * Drives interstitial ads through the web view client's link handling. Each test launches the
 * browser as a second start with chosen remote settings, taps links through
 * shouldOverrideUrlLoading and advances the main looper so the ad countdown can run out. A tap
 * returns true when an ad took it over, and the link loads only after the countdown ends. The
 * tests cover the countdown, the fallback when INTERSTITIAL_ID is empty, the drawer banner, and
 * the spacing of ads by click count and by pause.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import app.resource.ViewIds;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Robolectric's CountDownTimer never ticks unless it is told to run the real one. */
    @Before
    public void realCountdown() {
        System.setProperty("robolectric.useRealCountDownTimer", "true");
    }

    @After
    public void stopServer() {
        // Clears the property so the real timer does not carry over into other test classes in the
        // same JVM.
        System.clearProperty("robolectric.useRealCountDownTimer");
        Host.stop();
    }

    /** A second start (ads need two) with sites, a 3 s ad delay and the given remote settings. */
    private static BrowserActivity start(String... keyValues) throws Exception {
        Host.serve();
        Host.seedSites("USA", "https://a.example/", "Alpha");
        // LAUNCH_TIMES of 1 marks an earlier start, and the 3000 ms delay is the countdown that
        // each waitFor(3000) later runs out.
        SharedPreferences.Editor remote = Host.remotePrefs().edit()
                .putLong("LAUNCH_TIMES", 1).putString("SHOW_AD_DELAY_IN_MILLIS", "3000");
        // keyValues is read in pairs, key then value. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            remote.putString(keyValues[i], keyValues[i + 1]);
        }
        remote.commit();
        return Host.launch();
    }

    private static boolean tap(BrowserActivity activity, String url) {
        // true means the client consumed the tap, which in these tests means an ad was shown
        // instead of the link being loaded.
        boolean shown = Host.client(activity).shouldOverrideUrlLoading(Host.webView(activity), Host.request(url));
        Host.idle();
        return shown;
    }

    private static void waitFor(long millis) {
        // Moves the paused main looper's clock forward by millis, so the countdown's posted ticks
        // and its finish run.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Host.idle();
    }

    @Test
    public void linkTapShowsAnAdAfterACountdownThenLoadsTheLink() throws Exception {
        BrowserActivity activity = start();

        assertTrue(tap(activity, "https://a.example/story"));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.adOverlay).getVisibility());
        // Only the prefix is checked, because the rest of the toast depends on the countdown.
        assertTrue(Host.toast().startsWith("Ad in - "));
        // The link must not load while the ad overlay is showing.
        assertNotEquals("https://a.example/story", Host.webView(activity).getUrl());

        waitFor(3000);
        assertEquals(View.GONE, activity.findViewById(ViewIds.adOverlay).getVisibility());
        assertEquals("https://a.example/story", Host.webView(activity).getUrl());
    }

    @Test
    public void failedAdMobLoadFallsBackToAudienceNetworkAfterTwoSeconds() throws Exception {
        BrowserActivity activity = start("INTERSTITIAL_ID", "");

        // With an empty INTERSTITIAL_ID the first tap shows no ad. Two seconds later the other
        // network's ad is ready, so the next tap shows it, and the link loads once that countdown
        // ends.
        assertFalse(tap(activity, "https://a.example/one"));
        waitFor(2000);
        assertTrue(tap(activity, "https://a.example/two"));
        waitFor(3000);
        assertEquals("https://a.example/two", Host.webView(activity).getUrl());
    }

    @Test
    public void drawerBannerIsAddedWhenEnabled() throws Exception {
        BrowserActivity activity = start("SHOW_DRAWER_AD", "true");

        LinearLayout container = activity.findViewById(ViewIds.drawerAdContainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void nextAdWaitsForTheClickLimitOrThePause() throws Exception {
        // With a click limit of 2 and a pause of 4 minutes: tap 1 shows an ad, taps 2 and 3 load
        // directly, tap 4 shows the next ad, and tap 5 loads directly until the pause is set to
        // zero, when tap 6 shows one again.
        BrowserActivity activity = start("LINK_CLICK_COUNT_INTERSTITIAL", "2", "PAUSE_ADS_IN_MINUTES", "4");
        assertTrue(tap(activity, "https://a.example/1"));
        waitFor(3000);

        assertFalse(tap(activity, "https://a.example/2"));
        assertFalse(tap(activity, "https://a.example/3"));
        assertTrue(tap(activity, "https://a.example/4"));
        waitFor(3000);

        assertFalse(tap(activity, "https://a.example/5"));
        // The pause is measured on the wall clock, so a zero pause stands for one that has passed
        Host.remotePrefs().edit().putString("PAUSE_ADS_IN_MINUTES", "0").commit();
        // Lets the wall clock move a few milliseconds past the last ad before the next tap.
        Thread.sleep(5);
        assertTrue(tap(activity, "https://a.example/6"));
    }
}
