package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Helpers for detecting a Custom Tabs-compatible browser installed on the device.
 */
public abstract class CustomTabsBrowser {

    /**
     * Packages are checked in this order, so Chrome wins when both are installed.
     */
    private static String[] browserPackages = {
            "com.android.chrome",
            "org.mozilla.firefox"
    };

    /** Returns the package name of the first supported browser, or null when none is available. */
    public static String findCustomTabsBrowser(Context context) {
        try {
            for (String packageName : browserPackages) {
                Intent browserIntent = new Intent("android.support.customtabs.action.CustomTabsService");
                browserIntent.setPackage(packageName);
                // A browser qualifies only if it exports a Custom Tabs service. Any lookup failure
                // yields null.
                List<ResolveInfo> resInfo = context.getPackageManager().queryIntentServices(browserIntent, 0);
                if (resInfo != null && !resInfo.isEmpty()) {
                    return packageName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

}
