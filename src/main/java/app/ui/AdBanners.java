package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.Locale;

public abstract class AdBanners {

    /**
     * adWidth is in pixels; zero or less means the full screen width. It is converted to dp for
     * the adaptive size, so 1080 px at density 2.625 gives 411 dp.
     */
    public static AdSize getAdaptiveSize(Activity context, int adWidth) {
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidthPixels = adWidth > 0 ? adWidth : (int) widthPixels;
        int adWidthDp = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidthDp);
    }

    public static boolean isAdAllowed(Context context) {
        String allowedCountries = NewsPrefs.getAllowedCountriesAdmob(context);
        // "*" allows every country; otherwise the current code is matched as a case-insensitive
        // substring of the list, so "us" passes for "us,gb".
        if ("*".equals(allowedCountries)) {
            return true;
        }
        // With no current country code, no ad is allowed.
        String currentCountry = NewsPrefs.getCountryCode(context);
        return (currentCountry != null && allowedCountries.toLowerCase(Locale.ROOT).contains(currentCountry.toLowerCase(Locale.ROOT)));
    }
    /**
     * Decides what kind of ad to show. AdMob is preferred and is shown if ads are allowed in the current
     * country and AdMob is the configured source. Facebook ads are used as the alternative when AdMob
     * is not used or its ad fails to load. The banners it creates are stored in admobView[0] and
     * facebookView[0], so that the caller can pause, resume and destroy them.
     */
    public static void showBanner(Activity context, LinearLayout layout, AdView[] admobView,
                                  com.facebook.ads.AdView[] facebookView,
                                  String admobId,
                                  String facebookId, int adWidth) {
        if (canShowAds(context)) {
            if (NewsPrefs.isAdmobBaseSource(context) && isAdAllowed(context)) {
                AdView adView = new AdView(context.getApplicationContext());
                admobView[0] = adView;
                adView.setAdUnitId(admobId);
                AdSize adSize = getAdaptiveSize(context, adWidth);
                adView.setAdSize(adSize);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // Hidden until loaded, so a pending request takes no space. On failure it is
                // removed and a Facebook banner takes its place.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        showFacebookBanner(context, layout, adView, facebookView, facebookId);
                    }
                });
                layout.addView(adView);
            } else {
                // Passes the caller's admobView so that it is removed before the Facebook banner
                // is added.
                showFacebookBanner(context, layout, admobView[0], facebookView, facebookId);
            }
        }
    }

    /**
     * Removes the AdMob view if one is given, then adds a new 50 dp high Facebook banner at the
     * end of the layout and loads it.
     */
    private static void showFacebookBanner(Activity context, LinearLayout layout, AdView admobView,
                                           com.facebook.ads.AdView[] facebookView,
                                           String facebookId) {
        if (admobView != null) {
            layout.removeView(admobView);
        }
        facebookView[0] = new com.facebook.ads.AdView(context, facebookId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layout.addView(facebookView[0]);
        facebookView[0].loadAd();
    }
    /**
     * Decides when to show the ads.
     */
    public static boolean canShowAds(Activity context) {
        //Check if ads are enabled
        if (NewsPrefs.isShowAds(context)) {
            //Don't show the ads until the app has been opened twice.
            long launchTimes = NewsPrefs.getLaunchTimes(context);
            return launchTimes >= 2;
        } else {
            return false;
        }
    }
}
