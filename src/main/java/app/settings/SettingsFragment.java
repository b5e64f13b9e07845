/*
 * Builds the settings screen from a preference resource and wires each entry to its action:
 * opening store pages, sharing, email, clearing web data, resetting ad consent, and switches that
 * save their value through NewsPrefs and then end the process so it is read again on the next
 * start. onCreatePreferences must find every key it asks for in the resource, because each result
 * is used without a null check. onCreateView passes the root layout to AdBanners.showBanner. The
 * pause, resume and destroy callbacks then drive the banner views that showBanner stored in the
 * two one-element arrays.
 */
package app.settings;

import app.resource.AppStrings;
import app.resource.TextIds;

import app.ui.AdBanners;
import app.ui.ConsentManager;
import app.ui.DatabaseUtils;
import app.ui.NewsPrefs;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.AdView;

import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {
    /**
     * One-element holders let AdBanners.showBanner hand back the banners it creates; the lifecycle
     * methods below read slot 0 and skip it while it is still null.
     */
    private final AdView[] bannerAd = new AdView[1];
    private final com.facebook.ads.AdView[] facebookAd = new com.facebook.ads.AdView[1];
    /**
     * Newspaper menu items from DatabaseUtils, used only to fill the home newspaper list's entries
     * and values.
     */
    private List newspapers;

    /**
     * Resets ad consent, commits the default preferences and then ends the process, so the app
     * begins with no consent state on its next launch.
     */
    private boolean clearAllAndRestart(Preference preference) {
        ConsentManager consentManager = new ConsentManager(getActivity());
        consentManager.resetConsent();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().commit();
        android.os.Process.killProcess(android.os.Process.myPid());
        return false;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference hierarchy; every findPreference call below depends on its key
        // being present in this resource.
        setPreferencesFromResource(TextIds.preferences, rootKey);

        final Preference upgradeApp = findPreference("UPGRADE");
        upgradeApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the store entry for the package returned by getUpgradeAppPackage, passing
                // a market URI and an https store page for the same id; returning false leaves the
                // click to the default handling.
                String appToUpgrade = NewsPrefs.getUpgradeAppPackage(getActivity());
                NewsPrefs.openUrlWithFallback("market://details?id=" + appToUpgrade,"https://play.google.com/store/apps/details?id=" + appToUpgrade, getActivity());
                return false;
            }
        });

        final Preference appTheme = findPreference("APP_THEME");
        appTheme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Finishing and then restarting the same intent rebuilds the activity so the new
                // theme applies. Unlike the switches below, this returns true so the preference
                // itself stores the new value, and the change is recorded as THEME_CHANGE.
                getActivity().finish();
                getActivity().startActivity(getActivity().getIntent());
                NewsPrefs.saveSettingsAction(getActivity().getApplicationContext(), "THEME_CHANGE");
                return true;
            }
        });

        //apply rate settings
        final Preference rateApp = findPreference("APP_RATE");
        rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Unlike the upgrade entry, both prefixes are passed with no package id appended.
                NewsPrefs.openMarketOrWeb("market://details?id=", "https://play.google.com/store/apps/details?id=", getActivity());
                return false;
            }
        });

        //apply share settings
        final Preference shareApp = findPreference("APP_SHARE");
        shareApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Shares the store link for this app's own package, with the app label as the
                // second argument.
                NewsPrefs.shareText("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName(), getActivity().getString(AppStrings.appLabel), getActivity());
                return false;
            }
        });

        //apply contact us settings
        final Preference contactUs = findPreference("CONTACT_US");
        // The summary shows the same address that the email intent below is sent to.
        contactUs.setSummary(getString(AppStrings.contactEmail));
        contactUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps; the
                // subject joins label and package, so label News and package app.x give "News
                // (app.x)".
                Intent contactUsIntent = new Intent(Intent.ACTION_SENDTO);
                contactUsIntent.setData(Uri.parse("mailto:"));
                contactUsIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(AppStrings.contactEmail)});
                contactUsIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(AppStrings.appLabel) + " (" + getActivity().getPackageName() + ")");
                startActivity(contactUsIntent);
                return false;
            }
        });


        //change font size and restart application
        final Preference fontSize = findPreference("FONT_SIZE");
        fontSize.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Saves the new size itself and ends the process; returning false stops the
                // preference from storing the value itself, and the size is read again on the next
                // launch.
                NewsPrefs.saveStringPref(getActivity(), "FONT_SIZE", String.valueOf(newValue));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //enable or disable hardware acceleration and restart application
        final Preference hardwareConfig = findPreference("HARDWARE_ACCELERATION");
        hardwareConfig.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Boolean.valueOf on the string form turns the switch value into a boolean: "true"
                // in any letter case gives true, anything else false. The same
                // save-then-end-process pattern, returning false, repeats for each switch below.
                NewsPrefs.saveBooleanPref(getActivity(), "HARDWARE_ACCELERATION", Boolean.valueOf(String.valueOf(newValue)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //enable or disable the floating action button and restart application
        final Preference fabConfig = findPreference("FAB_DISPLAY");
        fabConfig.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                NewsPrefs.saveBooleanPref(getActivity(), "FAB_DISPLAY", Boolean.valueOf(String.valueOf(newValue)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //enable or disable keeping the screen on and restart application
        final Preference screenOnConfig = findPreference("KEEP_SCREEN_ON");
        screenOnConfig.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                NewsPrefs.saveBooleanPref(getActivity(), "KEEP_SCREEN_ON", Boolean.valueOf(String.valueOf(newValue)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //enable or disable pull to refresh
        final Preference refreshConfig = findPreference("SWIPE_REFRESH");
        refreshConfig.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                NewsPrefs.saveBooleanPref(getActivity(), "SWIPE_REFRESH", Boolean.valueOf(String.valueOf(newValue)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //enable or disable images
        final Preference loadImagesConfig = findPreference("LOAD_IMAGES");
        loadImagesConfig.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                NewsPrefs.saveBooleanPref(getActivity(), "LOAD_IMAGES", Boolean.valueOf(String.valueOf(newValue)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //enable or disable dark mode and restart application
        final Preference darkModeConfig = findPreference("DARK_MODE");
        // Dark mode is hidden when the WebView supports neither FORCE_DARK nor
        // ALGORITHMIC_DARKENING, or when the device runs below API level 29 (Q); the listener is
        // attached either way.
        if ((!WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && !WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING))
            || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            darkModeConfig.setVisible(false);
        }
        darkModeConfig.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                NewsPrefs.saveBooleanPref(getActivity(), "DARK_MODE", Boolean.valueOf(String.valueOf(newValue)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //enable or disable request desktop website and restart application
        final Preference desktopConfig = findPreference("REQUEST_DESKTOP_SITE");
        desktopConfig.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                NewsPrefs.saveBooleanPref(getActivity(), "REQUEST_DESKTOP_SITE", Boolean.valueOf(String.valueOf(newValue)));
                android.os.Process.killProcess(android.os.Process.myPid());
                return false;
            }
        });

        //clear web storage and cookies
        final Preference cleanData = findPreference("CLEAN_DATA");
        cleanData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Deletes all web storage and removes every cookie; the null callback means the
                // toast does not wait for the cookie removal to finish.
                WebStorage.getInstance().deleteAllData();
                CookieManager.getInstance().removeAllCookies(null);
                Toast.makeText(getActivity().getApplicationContext(), AppStrings.dataCleared, Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        //reset ads consent
        final Preference resetAdsConsent = findPreference("RESET_ADS_CONSENT");
        // Delegates to clearAllAndRestart, which ends the process.
        resetAdsConsent.setOnPreferenceClickListener(preference -> clearAllAndRestart(preference));

        newspapers = DatabaseUtils.createMenuItems(getActivity().getApplicationContext());

        //apply home newspaper settings
        ListPreference homeNewspaper = findPreference("HOME_NEWSPAPER");
        // Entries and values are built from the same list, so the label at each index pairs with
        // the id at that index, as ListPreference expects.
        homeNewspaper.setEntries(NewsPrefs.buildNewspaperMenuItems(newspapers, getActivity()));

        homeNewspaper.setEntryValues(NewsPrefs.buildNewspaperIds(newspapers));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root view from the preference framework to be a LinearLayout; the
        // created banners are stored into bannerAd and facebookAd.
        LinearLayout fragmentView = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        AdBanners.showBanner(getActivity(), fragmentView, bannerAd, facebookAd, NewsPrefs.getBannerId(getContext()), NewsPrefs.getBannerIdFan(getContext()), 0);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Both banner kinds are destroyed, but only the first is paused and resumed below.
        if (bannerAd[0] != null) bannerAd[0].destroy();
        if (facebookAd[0] != null) facebookAd[0].destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paused before super.onPause and resumed after super.onResume, so the banner runs only
        // while the fragment is resumed.
        if (bannerAd[0] != null) bannerAd[0].pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd[0] != null) bannerAd[0].resume();
    }
}
