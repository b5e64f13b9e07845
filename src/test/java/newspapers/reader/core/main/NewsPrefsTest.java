/*
 * Unit checks of NewsPrefs helpers. They cover parsing the remote config text into the remote
 * preferences, URL checks and rewrites, and picking the theme style from the stored name.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import app.resource.ThemeStyles;
import app.ui.NewsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsPrefsTest {

    @Test
    public void remoteConfigAppliesOnlyThisAppsFirstSection() {
        Host.remotePrefs().edit().putString("OLD", "x").commit();
        // The other.app section, the second section (even though it names this package again) and
        // the bare OLD line all leave nothing behind; 0: is stripped from SHOW_ADS, while 3:KEY
        // keeps its prefix.
        NewsPrefs.applyRemoteConfig("other.app\nOTHER=1\n-!-\nnewspapers.reader.core.main\n0:SHOW_ADS=false\n"
                + "3:KEY=v\nA=b=c\nOLD\n-!-newspapers.reader.core.main\nSECOND=1", Host.app());

        assertEquals("false", Host.remotePrefs().getString("SHOW_ADS", null));
        assertEquals("v", Host.remotePrefs().getString("3:KEY", null));
        assertFalse(Host.remotePrefs().contains("KEY"));
        assertEquals("b=c", Host.remotePrefs().getString("A", null));
        assertFalse(Host.remotePrefs().contains("OLD"));
        assertFalse(Host.remotePrefs().contains("OTHER"));
        assertFalse(Host.remotePrefs().contains("SECOND"));
        // Config values go only to the remote preferences, not to the default ones that Host.prefs
        // reads.
        assertFalse(Host.prefs().contains("SHOW_ADS"));
    }

    @Test
    public void urlRules() {
        // Surrounding spaces are accepted; other schemes, a missing scheme and a path ending in /.
        // are rejected.
        assertTrue(NewsPrefs.isValidUrl(" https://a.example/news?id=1 "));
        assertFalse(NewsPrefs.isValidUrl("ftp://a.example"));
        assertFalse(NewsPrefs.isValidUrl("a.example"));
        assertFalse(NewsPrefs.isValidUrl("https://a.example/."));

        assertEquals("http://a.example", NewsPrefs.addHttpPrefix("a.example"));
        assertEquals("https://a.example", NewsPrefs.addHttpPrefix("https://a.example"));
        assertEquals("http://a.example", NewsPrefs.addHttpPrefixIfDotted("a.example"));
        assertEquals("news", NewsPrefs.addHttpPrefixIfDotted("news"));

        // Text from the arrow on is cut and the rest trimmed, but an arrow that starts the trimmed
        // text is kept.
        assertEquals("World", NewsPrefs.trimArrowSuffix(" World ➤ Europe "));
        assertEquals("➤ World", NewsPrefs.trimArrowSuffix(" ➤ World"));
        assertNull(NewsPrefs.trimArrowSuffix(null));

        // The scheme match is case-sensitive, and null gives false.
        assertTrue(NewsPrefs.startsWithExternalScheme("tel:123"));
        assertFalse(NewsPrefs.startsWithExternalScheme("TEL:123"));
        assertFalse(NewsPrefs.startsWithExternalScheme("https://a.example"));
        assertFalse(NewsPrefs.startsWithExternalScheme(null));

        assertEquals("news.example", NewsPrefs.getHostFromUrl("https://news.example/a?b=c"));
        // A URL without a host gives an empty string, not null.
        assertEquals("", NewsPrefs.getHostFromUrl("tel:123"));
    }

    @Test
    public void themeStyleFollowsTheStoredThemeName() {
        // With no APP_THEME stored, the blue style is returned and BlueTheme is written back as
        // the stored name; an unknown name falls back to the default style.
        assertEquals(ThemeStyles.blueTheme, NewsPrefs.getAppThemeStyle(Host.app()));
        assertEquals("BlueTheme", Host.prefs().getString("APP_THEME", null));

        Host.prefs().edit().putString("APP_THEME", "RedTheme").commit();
        assertEquals(ThemeStyles.redTheme, NewsPrefs.getAppThemeStyle(Host.app()));
        Host.prefs().edit().putString("APP_THEME", "NoSuchTheme").commit();
        assertEquals(ThemeStyles.defaultTheme, NewsPrefs.getAppThemeStyle(Host.app()));
    }
}
