/*
 * Keeps a set of ad-server host names read from a bundled resource list and tells whether a host
 * or any parent domain is in it; emptyAdResponse gives a blank text/plain body to serve in place
 * of a blocked request.
 */
package app.ui;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Utility methods for checking ad hosts and serving an empty response.
 */
public abstract class AdBlocker {

    private static final Set adServerHosts = new HashSet();

    public static WebResourceResponse emptyAdResponse() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }

    public static void loadAdServers(boolean active) {

        if (active) {
            //Only the first time we load the ad servers
            if (adServerHosts.isEmpty()) {
                String adServers = NewsPrefs.readStream(AdBlocker.class.getResourceAsStream("/newspapers/reader/core/res/adserverslist.txt"));
                if (adServers != null && adServers.length() > 0) {
                    // Each line of the trimmed list becomes one host entry.
                    Collections.addAll(adServerHosts, adServers.trim().split("\n"));
                }
            }
        }
    }

    public static boolean isAdHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        int index = host.indexOf(".");
        // Checks the full host, then drops the first label and retries: for a.b.c it tries a.b.c,
        // then b.c, and stops at c because a name without a dot returns false.
        return index >= 0 && (adServerHosts.contains(host) || index + 1 < host.length() && isAdHost(host.substring(index + 1)));
    }
}
