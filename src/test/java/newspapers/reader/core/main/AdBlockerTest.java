/*
 * Checks AdBlocker's host matching after its list is loaded: a listed host and its subdomains
 * match, while an unrelated host, the bare "net" and an empty string do not.
 */
package newspapers.reader.core.main;

import static org.junit.Assert.*;

import app.ui.AdBlocker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {

    @Test
    public void listedHostsAndTheirSubdomainsAreAdHosts() {
        AdBlocker.loadAdServers(true);
        assertTrue(AdBlocker.isAdHost("doubleclick.net"));
        assertTrue(AdBlocker.isAdHost("ads.g.doubleclick.net"));
        assertFalse(AdBlocker.isAdHost("news.example.com"));
        assertFalse(AdBlocker.isAdHost("net"));
        assertFalse(AdBlocker.isAdHost(""));
    }
}
