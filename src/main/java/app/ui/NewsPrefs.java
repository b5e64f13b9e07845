package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.webkit.WebViewFeature;

import com.google.android.gms.ads.AdRequest;

import app.model.LabeledItems;
import app.model.NewsSite;
import app.resource.AppStrings;
import app.resource.ThemeStyles;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helper methods reading app preferences and shared utilities.
 */
public abstract class NewsPrefs {

    /** Returns the search engine chosen by the user ("Google", "Bing", "Yandex", ...). */
    public static String getSearchEngine(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("SEARCH_ENGINE", "Google");
    }

    /** Returns the news search URL prefix for the configured search engine. */
    public static String getNewsSearchUrl(Context context) {
        return switch (getSearchEngine(context)) {
            case "Google" -> "https://www.google.com/search?tbm=nws&q=";
            case "Yandex" -> "https://news.yandex.ru/yandsearch?rpt=nnews2&text=";
            case "Bing" -> "https://www.bing.com/news/search?q=";
            // An engine name not listed here falls back to the Google news search.
            default -> "https://www.google.com/search?tbm=nws&q=";
        };
    }

    /** Address of a list server on this machine that replaces the download addresses; empty when unset. */
    public static String getLocalServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("LOCAL_SERVER_URL", "");
    }

    /** Value of the NO_SUPPORT_FILE_SUFFIX setting. */
    public static String getNoSupportFileSuffix(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("NO_SUPPORT_FILE_SUFFIX", "");
    }

    /** How long ads are paused (in minutes). */
    public static int getPauseAdsInMinutes(Context context) {
        // A non-numeric stored value makes parseInt throw NumberFormatException.
        return Integer.parseInt(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("PAUSE_ADS_IN_MINUTES", "4"));
    }

    /** Last settings action that was saved. */
    public static String getSettingsAction(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("SETTINGS_ACTION", "");
    }

    /** Delay in milliseconds before displaying an ad (never negative). */
    public static int getShowAdDelayMillis(Context context) {
        // The stored value must be a decimal integer string, since parseInt throws otherwise.
        // Negative delays are clamped, e.g. "-500" gives 0.
        int delay = Integer.parseInt(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("SHOW_AD_DELAY_IN_MILLIS", "0"));
        if (delay < 0) delay = 0;
        return delay;
    }

    /** Whether ads are turned on globally. */
    public static boolean isShowAds(Context context) {
        // Only "true", in any letter case, yields true; any other stored text means ads are off.
        return Boolean.valueOf(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("SHOW_ADS", context.getString(AppStrings.showAds)));
    }

    /** Reads an arbitrary string preference using the default shared preferences. */
    public static String getPrefString(Context context, String key, String defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultVal);
    }

    /** Returns the temporary country or null. */
    public static String getTempCountry(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("TEMP_COUNTRY", null);
    }

    /** Returns 2-letter code of the temporary country. */
    public static String getTempCountryCode(Context context) {
        String countryFullName = getTempCountry(context);
        // The stored name must have at least two characters; its first two, lowercased, form the
        // code.
        return countryFullName != null ? countryFullName.substring(0, 2).toLowerCase() : countryFullName;
    }

    /** Returns the language code to translate to. */
    public static String getTranslateLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("TRANSLATE_LNG", "en");
    }

    /** Package name of the "upgrade" app. */
    public static String getUpgradeAppPackage(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("UPGRADE_APP_PACKAGE", context.getString(AppStrings.upgradeAppPackage));
    }

    /** Prepends "http://" when the text contains a dot and has no http(s) scheme. */
    public static String addHttpPrefixIfDotted(String text) {
        if (text.lastIndexOf(".") == -1) {
            return text;
        }
        return addHttpPrefix(text);
    }

    /** Reads the whole stream line by line; errors are logged and the text read so far is returned. */
    public static String readStream(InputStream stream) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes with the platform default charset. Each line, including the last, is
            // followed by "\n", so "a\nb" reads back as "a\nb\n".
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getLocalizedMessage());
        } finally {
            // Closing the reader also closes the supplied stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e("ERROR", e.getLocalizedMessage());
                }
            }
        }
        return builder.toString();
    }

    /** Returns true if the ad blocker is enabled. */
    public static boolean isAdBlocker(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AD_BLOCKER", false);
    }

    /** Always returns false. */
    public static boolean isProUser(Context context) {
        return false;
    }

    /** Whether AdMob should be the primary ad network. */
    public static boolean isAdmobBaseSource(Context context) {
        return Boolean.parseBoolean(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("IS_ADMOB_BASE_SOURCE", "true"));
    }

    /** Returns true when the user has opted into the dark theme. */
    public static boolean isDarkMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DARK_MODE", false);
    }

    /** Returns true if hardware acceleration should be enabled. */
    public static boolean isHardwareAcceleration(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("HARDWARE_ACCELERATION", true);
    }

    /** Returns true when the user wants images loaded in the webview. */
    public static boolean isLoadImages(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("LOAD_IMAGES", true);
    }

    /** Whether the desktop site is requested. */
    public static boolean isRequestDesktopSite(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("REQUEST_DESKTOP_SITE", false);
    }

    /** Whether swipe-to-refresh is enabled (default on). */
    public static boolean isSwipeRefresh(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SWIPE_REFRESH", true);
    }

    /** Returns true when the trimmed text matches an http(s) URL pattern. */
    public static boolean isValidUrl(String url) {
        final String URL_PATTERN = "^https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;\\u007f-\\u00ff]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern patt = Pattern.compile(URL_PATTERN);
        return patt.matcher(url.trim()).matches();
    }

    /** Whether the screen should remain on (default on). */
    public static boolean isKeepScreenOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("KEEP_SCREEN_ON", true);
    }

    /**
     * Extracts the locale query params (hl, gl) from a news.google.com url
     * and saves them for the latest news url.
     */
    public static void saveLatestNewsParams(String url, Context context) {
        if (url.startsWith("https://news.google.com/")) {
            Uri uri = Uri.parse(url);
            String hl = uri.getQueryParameter("hl");
            String gl = uri.getQueryParameter("gl");
            // Both hl and gl must be present and non-blank; otherwise the previously saved
            // LATEST_NEWS_QP stays as it was. For ".../?hl=de&gl=DE" the saved value is
            // "?hl=de&gl=DE".
            if (hl != null && !hl.trim().isEmpty() && gl != null && !gl.trim().isEmpty()) {
                saveStringPref(context, "LATEST_NEWS_QP", "?hl=" + hl + "&gl=" + gl);
            }
        }
    }

    /** Opens the first prefix plus this app's package name; falls back to the second prefix plus the package name. */
    public static void openMarketOrWeb(String marketPrefix, String webPrefix, Activity context) {
        String packageName = context.getPackageName();
        openUrlWithFallback(marketPrefix + packageName, webPrefix + packageName, context);
    }

    /** Adds the comma-separated AD_KEYWORDS pref to the supplied AdRequest builder. */
    public static void addAdKeywords(Context context, AdRequest.Builder builder) {
        String keywords = context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("AD_KEYWORDS", "");
        if (!keywords.trim().isEmpty()) {
            // Keywords are passed as split, without trimming, so "a, b" adds "a" and " b".
            for (String keyword : keywords.split(",")) {
                builder.addKeyword(keyword);
            }
        }
    }

    /** Returns the saved navigation drawer state (default true). */
    public static boolean isDrawerOpen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("DRAWER_STATE", true);
    }

    /** Whether links should be opened in the external browser. */
    public static boolean isExternalBrowser(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("EXTERNAL_BROWSER", false);
    }

    /** Tries to launch the supplied URL and falls back to the supplied secondary URL if not handled. */
    public static void openUrlWithFallback(String url, String fallbackUrl, Activity context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
        }
    }

    /** Whether the floating action button is displayed. */
    public static boolean isFabDisplay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FAB_DISPLAY", true);
    }

    /** Launches a view intent for the supplied URL. */
    public static void openUrl(String url, Activity context) {
        // Throws ActivityNotFoundException when no app handles the url.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Countries that should see AdMob ads ("*" by default). */
    public static String getAllowedCountriesAdmob(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("ALLOWED_COUNTRIES_ADMOB", "*");
    }

    /** Pops up the Android share chooser with the supplied text and subject. */
    public static void shareText(String text, String subject, Activity context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The subject goes into both EXTRA_SUBJECT and EXTRA_TITLE, so receivers reading either
        // extra get it.
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TITLE, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooserIntent = Intent.createChooser(sharingIntent, context.getString(AppStrings.shareChooserTitle));
        // setFlags replaces, rather than adds to, the chooser intent's flags.
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    /** JS snippet used for the AMP check. */
    public static String getAmpCheckScript(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("AMP_CHECK", "document.querySelectorAll('c-wiz[data-p*='+document.location.pathname.split('/').pop()+']').length>0;");
    }

    /** Convenience writer for boolean preferences. */
    public static void saveBooleanPref(Context context, String key, Boolean value) {
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putBoolean(key, value);
        // commit writes synchronously and its result is ignored. A null value fails when unboxed.
        prefEditor.commit();
    }

    /** Maps user's APP_THEME + dark-mode choice to one of the resource theme IDs. */
    public static int getAppThemeStyle(Context context) {
        // Dark styles need both the DARK_MODE choice and WebView support for algorithmic
        // darkening. Without that support the light style is used.
        boolean isDarkThemeRequested = isDarkMode(context) && WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int styleId = ThemeStyles.defaultTheme;
        String theme = pref.getString("APP_THEME", null);
        // A missing APP_THEME is written back with the default, so later reads see a concrete
        // value.
        if (theme == null) {
            theme = context.getString(AppStrings.defaultAppTheme);
            saveStringPref(context, "APP_THEME", context.getString(AppStrings.defaultAppTheme));
        }
        // Theme names not listed leave ThemeStyles.defaultTheme.
        switch (theme) {
            case "OrangeTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.orangeThemeDark : ThemeStyles.orangeTheme;
                break;
            case "RedTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.redThemeDark : ThemeStyles.redTheme;
                break;
            case "BlueTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.blueThemeDark : ThemeStyles.blueTheme;
                break;
            case "VioletTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.violetThemeDark : ThemeStyles.violetTheme;
                break;
            case "GreyTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.greyThemeDark : ThemeStyles.greyTheme;
                break;
            case "BlackTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.blackThemeDark : ThemeStyles.blackTheme;
                break;
            case "GreenTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.greenThemeDark : ThemeStyles.greenTheme;
                break;
            case "BrownTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.brownThemeDark : ThemeStyles.brownTheme;
                break;
            case "PinkTheme":
                styleId = isDarkThemeRequested ? ThemeStyles.pinkThemeDark : ThemeStyles.pinkTheme;
                break;
        }
        return styleId;
    }

    /** Convenience writer for long preferences. */
    public static void saveLongPref(Context context, String prefFileName, String key, Long value) {
        SharedPreferences prefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // commit writes synchronously and its result is ignored. A null value fails when unboxed.
        prefEditor.putLong(key, value);
        prefEditor.commit();
    }

    /** App url added to shared news text. */
    public static String getAppUrlInShareInfo(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("APP_URL_IN_SHARE_INFO", context.getString(AppStrings.appUrlInShareInfo));
    }

    /** Convenience writer for string preferences. */
    public static void saveStringPref(Context context, String key, String value) {
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putString(key, value);
        prefEditor.commit();
    }

    /** AdMob banner ad unit id. */
    public static String getBannerId(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("BANNER_ID", context.getString(AppStrings.bannerId));
    }

    /** Trims a string and removes a trailing decorative arrow. */
    public static String trimArrowSuffix(String str) {
        if (str != null) {
            str = str.trim();
            int posTrim = str.lastIndexOf("➤");
            // The arrow must follow at least one character. "World ➤" becomes "World", but when
            // the last arrow is at index 0 the string is only trimmed.
            if (posTrim > 0) {
                str = str.substring(0, posTrim).trim();
            }
        }
        return str;
    }

    /** AdMob banner ad unit id for the navigation drawer. */
    public static String getBannerIdDrawer(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("BANNER_ID_DRAWER", context.getString(AppStrings.bannerIdDrawer));
    }

    /**
     * Parses the remote config string and applies the section matching this package
     * name onto the shared preferences.
     */
    public static void applyRemoteConfig(String responseData, Context context) {
        // Remote values go into the "NewspapersPref" file, which the ad and share getters read.
        // User settings live in the default preferences and are not touched here.
        SharedPreferences prefs = context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // Sections are separated by "-!-". Only the first section whose text contains this package
        // name anywhere is applied, and the loop stops there.
        for (String config : responseData.split("-!-")) {
            if (config.contains(context.getPackageName())) {
                for (String line : config.trim().split("\n")) {
                    String[] lineInfo;
                    // A "N:" prefix is stripped only when N is zero or less
                    if (line.trim().matches("^([0-9]+:).*")) {
                        // The pattern admits digits only. So "0:SHOW_ADS=false" becomes
                        // "SHOW_ADS=false", while "3:SHOW_ADS=false" keeps its prefix and is
                        // stored under the key "3:SHOW_ADS".
                        lineInfo = line.trim().split(":", 2);
                        if (lineInfo.length > 1 && Integer.parseInt(lineInfo[0]) <= 0) {
                            line = lineInfo[1];
                        }
                    }
                    // A line "KEY=value" splits at the first "=" only, so "A=b=c" stores "b=c"
                    // under A. A line without "=" removes the key it names.
                    lineInfo = line.trim().split("=", 2);
                    if (lineInfo.length > 1) {
                        prefEditor.putString(lineInfo[0], lineInfo[1]);
                    } else {
                        prefEditor.remove(lineInfo[0]);
                    }
                }
                break;
            }
        }
        // All edits are committed together once; when no section matches, nothing changes.
        prefEditor.commit();
    }

    /** Facebook banner placement id. */
    public static String getBannerIdFan(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("BANNER_ID_FAN", context.getString(AppStrings.bannerIdFan));
    }

    /** Copies TEMP_COUNTRY -> COUNTRY. */
    public static void saveCountry(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefEditor = prefs.edit();
        String tempCountry = getTempCountry(context);
        // A missing temporary country leaves COUNTRY as it was.
        if (tempCountry != null) {
            prefEditor.putString("COUNTRY", tempCountry);
        }
        prefEditor.commit();
    }

    /** Convenience reader for boolean preferences (default-shared-prefs flavor). */
    public static boolean getBooleanPref(Context context, String key, boolean defVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defVal);
    }

    /** Stores the user's chosen main ("home") newspaper. */
    public static void saveHomeNewspaper(Context context, String url) {
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putString("HOME_NEWSPAPER", url);
        prefEditor.commit();
    }

    /** Returns the saved country or null. */
    public static String getCountry(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("COUNTRY", null);
    }

    /** Stores the launch counter. */
    public static void saveLaunchTimes(Context context, long value) {
        saveLongPref(context, "NewspapersPref", "LAUNCH_TIMES", value);
    }

    /** Returns 2-letter code of the selected country. */
    public static String getCountryCode(Context context) {
        String countryFullName = getCountry(context);
        // Same rule as getTempCountryCode, applied to COUNTRY.
        return countryFullName != null ? countryFullName.substring(0, 2).toLowerCase() : countryFullName;
    }

    /** Persists the chosen settings action. */
    public static void saveSettingsAction(Context context, String value) {
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putString("SETTINGS_ACTION", value);
        prefEditor.commit();
    }

    /** Builds the label array matching {@link #buildNewspaperIds}. */
    public static String[] buildNewspaperMenuItems(List<LabeledItems> items, Activity context) {

        // Index 0 is the blank page, index 1 is latest news, then one entry per site.
        // buildNewspaperIds must keep the same order so a position maps a label to its id.
        List<String> result = new ArrayList<>();
        result.add(context.getString(AppStrings.blankPage));
        result.add(context.getString(AppStrings.latestNews));
        for(LabeledItems labeledNewsSites: items) {
            for(NewsSite newsSite : labeledNewsSites.getItems()) {
                result.add(labeledNewsSites.getLabel().getValue() + " - " + newsSite.getName());
            }
        }

        String[] array = new String[result.size()];
        result.toArray(array);
        return array;
    }

    /** Stores the temporary country. */
    public static void saveTempCountry(Context context, String value) {
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putString("TEMP_COUNTRY", value);
        prefEditor.commit();
    }

    /** Builds the parallel URL array matching {@link #buildNewspaperMenuItems}. */
    public static String[] buildNewspaperIds(List<LabeledItems> items) {
        List<String> result = new ArrayList<>();
        // These two markers line up with the blank-page and latest-news labels of
        // buildNewspaperMenuItems.
        result.add("BLANK_PAGE");
        result.add("LATEST_NEWS");
        for(LabeledItems labeledNewsSites: items) {
            for(NewsSite newsSite : labeledNewsSites.getItems()) {
                result.add(newsSite.getUrl());
            }
        }

        String[] array = new String[result.size()];
        result.toArray(array);
        return array;
    }

    /** Persists the user-selected color theme key (used by {@link #getAppThemeStyle}). */
    public static void saveAppTheme(Context context, String value) {
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putString("APP_THEME", value);
        prefEditor.commit();
    }

    /** Font size setting (0 by default). */
    public static int getFontSize(Context context) {
        // A non-numeric stored value makes valueOf throw NumberFormatException.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("FONT_SIZE", "0"));
    }

    /** Opens the system share chooser for a news url. */
    public static void shareNewsUrl(String url, String title, Activity context) {
        String shareMessage = url;
        // The proxy takes precedence. With it on, the app info text is never appended and the
        // Facebook flag is not consulted.
        if (isUseProxyForShare(context)) {
            shareMessage = "https://share.example/read-news.php?url=" + Uri.encode(url);
        } else if (!isShareOnlyUrlFacebook(context.getApplicationContext())) {
            // "{url}" in the info text becomes the app url plus a trailing space.
            shareMessage += context.getString(AppStrings.shareAppInfo).replace("{url}", getAppUrlInShareInfo(context.getApplicationContext()) + " ");
        }
        shareText(shareMessage, title, context);
    }

    /** Returns true if the app is currently in full-screen mode. */
    public static boolean isFullScreenMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("FULL_SCREEN_MODE", false);
    }

    /** When true, only the url is shared without the app info text. */
    public static boolean isShareOnlyUrlFacebook(Context context) {
        return Boolean.parseBoolean(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("SHARE_ONLY_URL_FACEBOOK", "false"));
    }

    /** If a url doesn't start with http(s), prepend "http://". */
    public static String addHttpPrefix(String urlText) {
        if (!urlText.startsWith("http://") && !urlText.startsWith("https://")) {
            urlText = "http://" + urlText;
        }
        return urlText;
    }

    /** Whether to display ads when the user clicks a url. */
    public static boolean isShowAdsOnUrlClick(Context context) {
        return Boolean.parseBoolean(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("SHOW_ADS_ON_URL_CLICK", "true"));
    }

    /** Returns the newspaper url chosen as the user's home page (may be empty). */
    public static String getHomeNewspaper(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("HOME_NEWSPAPER", "");
    }

    /** Whether ads should appear inside the navigation drawer. */
    public static boolean isShowDrawerAd(Context context) {
        return Boolean.parseBoolean(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("SHOW_DRAWER_AD", "false"));
    }

    /** Best-effort host extraction; returns "" when the url is malformed. */
    public static String getHostFromUrl(String url) {
        String host = "";
        try {
            // java.net.URL accepts only schemes such as http, https, ftp and file. Urls like
            // "tel:" or "geo:" are malformed here and yield "".
            host = new URL(url).getHost();
        } catch (Exception ex) {
            Log.e("ERROR", "Error while retrieving host from url: " + url);
        }
        return host;
    }

    /**
     * Returns true when the supplied url starts with one of the schemes in
     * {@link ExternalSchemes#schemePrefixes}.
     */
    public static boolean startsWithExternalScheme(String url) {
        if (url != null) {
            for (String prefix : ExternalSchemes.schemePrefixes) {
                // The prefix match is case-sensitive; null never matches.
                if (url.startsWith(prefix))
                    return true;
            }
        }
        return false;
    }

    /** AdMob interstitial ad unit id. */
    public static String getInterstitialId(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("INTERSTITIAL_ID", context.getString(AppStrings.interstitialId));
    }

    /** Whether shared news urls are sent through the share proxy. */
    public static boolean isUseProxyForShare(Context context) {
        return Boolean.parseBoolean(context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("USE_PROXY_FOR_SHARE", "true"));
    }

    /** Facebook interstitial placement id. */
    public static String getInterstitialIdFan(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("INTERSTITIAL_ID_FAN", context.getString(AppStrings.interstitialIdFan));
    }

    /** Returns the news home url for the configured search engine. */
    public static String getNewsBaseUrl(Context context) {
        String url = "https://news.google.com/";
        // An engine name not listed keeps the Google home url without the saved query.
        switch (getSearchEngine(context)) {
            case "Google":
                url = "https://news.google.com/" + getPrefString(context, "LATEST_NEWS_QP", "");
                break;
            case "Yandex":
                url = "https://news.yandex.ru/";
                break;
            case "Bing":
                url = "https://www.bing.com/news/";
                break;
        }
        return url;
    }

    /** Number of times the app has been launched. */
    public static long getLaunchTimes(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getLong("LAUNCH_TIMES", 0);
    }

    /** How many link clicks should pass between interstitials. */
    public static int getLinkClickCountInterstitial(Context context) {
        String value = context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("LINK_CLICK_COUNT_INTERSTITIAL", "6");
        // Only plain digit strings are used; "", "-1" or "six" fall back to 6.
        return value.matches("[0-9]+") ? Integer.valueOf(value) : 6;
    }

    /** Value of the NEW_APP_PARAMS setting. */
    public static String getNewAppParams(Context context) {
        return context.getSharedPreferences("NewspapersPref", Context.MODE_PRIVATE).getString("NEW_APP_PARAMS", "");
    }

}
