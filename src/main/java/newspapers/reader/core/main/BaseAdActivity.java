/*
 * Adds ads from two networks to activities that extend it, with AdMob and Facebook Audience
 * Network falling back to each other. loadAdsIfConnected picks the network; NewsPrefs.isProUser
 * decides whether a top banner or an interstitial is loaded. A failed interstitial load moves to
 * the other network two seconds later, capped by a retryCount that both networks share. Subclasses
 * call tryShowAd on each link click; once the click or time limit passes, it covers the screen and
 * counts down before showInterstitial runs. Click count and connectivity survive recreation
 * through the saved-instance bundle.
 */
package newspapers.reader.core.main;

import app.resource.ColorIds;
import app.resource.ViewIds;
import app.resource.AppStrings;

import app.model.WebViewProvider;
import app.model.Executable;

import app.ui.AdBanners;
import app.ui.NewsPrefs;
import app.ui.NetworkUtils;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public abstract class BaseAdActivity extends AppCompatActivity
        implements WebViewProvider
{
  /**
   * Starts true so the first loadAdsIfConnected call loads at once; updateConnectivity triggers a
   * load only on a change from false to true.
   */
  private boolean connected = true;

  /**
   * Runs when an interstitial from either network is dismissed; tryShowAd resets it to a no-op, so
   * any other action must be assigned after calling tryShowAd.
   */
  protected Executable onAdDismissedAction = null;

  private CountDownTimer countdownTimer = null;

  private AdView bannerAdView;
  private com.facebook.ads.AdView facebookBannerAdView;
  /**
   * One-element holders passed to AdBanners.showBanner for the drawer banner; onDestroy, onPause
   * and onResume act on whatever slot 0 holds.
   */
  private final AdView[] secondBannerAdView = new AdView[1];
  private final com.facebook.ads.AdView[] facebookSecondBannerAdView = new com.facebook.ads.AdView[1];

  /**
   * Both networks' interstitial failure handlers share this counter, so five failures in total,
   * not per network, end the retries; resetClickCount sets it back to 0.
   */
  private int retryCount = 0;

  private int clickCount;
  private int adsErrorCounter;
  private InterstitialAd interstitialAd;
  private com.facebook.ads.InterstitialAd facebookInterstitialAd;

  /**
   * Starts at 0, so the time limit passes at once until tryShowAd records a real show time.
   */
  private long lastAdShownTime;

  /**
   * Kept in a field so the dismissal callback, which is created before this is assigned, can reuse
   * it to load the next AdMob interstitial.
   */
  private InterstitialAdLoadCallback interstitialLoadCallback;

  private static void noOp(){}

  /**
   * Either limit is enough: more clicks than the configured count, or more time than the pause,
   * e.g. a 3-minute pause means 3 * 60 * 1000 = 180000 ms since lastAdShownTime.
   */
  private boolean canShowInterstitialByLimits()
  {
    return clickCount > NewsPrefs.getLinkClickCountInterstitial(this)
      || System.currentTimeMillis() - lastAdShownTime > NewsPrefs.getPauseAdsInMinutes(this) * 60 * 1000;
  }
  
  /**
   * Admob Ad Initialization
   */
  private void loadAdmobAds()
  {
    MobileAds.initialize(BaseAdActivity.this);
    // This one request, with keywords added from preferences, is reused for the banner load and
    // for every interstitial reload in the callbacks below.
    AdRequest.Builder builder = new AdRequest.Builder();
    NewsPrefs.addAdKeywords(BaseAdActivity.this, builder);
    AdRequest adRequest = builder.build();
    boolean isProUser = NewsPrefs.isProUser(BaseAdActivity.this);

    if (isProUser) {
      LinearLayout container = findViewById(ViewIds.bannerContainer);
      // A banner from an earlier load is taken out and destroyed before the new one is added.
      if (bannerAdView != null) { container.removeView(bannerAdView); bannerAdView.destroy(); }

      bannerAdView = new AdView(this);
      bannerAdView.setAdUnitId(NewsPrefs.getBannerId(this));
      com.google.android.gms.ads.AdSize adSize = AdBanners.getAdaptiveSize(this, 0);
      bannerAdView.setAdSize(adSize);
      bannerAdView.loadAd(adRequest);
      // Stays hidden until onAdLoaded shows it; a load failure switches to Facebook at once
      // without touching retryCount.
      bannerAdView.setVisibility(View.GONE);
      bannerAdView.setAdListener(new AdListener()
      {
        @Override
        public void onAdFailedToLoad(LoadAdError adError)
        {
          super.onAdFailedToLoad(adError);
          loadFacebookAds();
        }

        @Override
        public void onAdLoaded()
        {
          super.onAdLoaded();
          bannerAdView.setVisibility(View.VISIBLE);
        }
      });
      container.addView(bannerAdView);
    } else {
      FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          // Runs the subclass action, then drops the used ad so canShowInterstitial and
          // showInterstitial ignore it until the reload below succeeds.
          onAdDismissedAction.execute();
          interstitialAd = null;
          InterstitialAd.load(
            BaseAdActivity.this,
            NewsPrefs.getInterstitialId(BaseAdActivity.this),
            adRequest,
            interstitialLoadCallback);
        }
      };
      interstitialLoadCallback = new InterstitialAdLoadCallback() {
        private void retryLoad() {
          loadFacebookAds();
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd_) {
          interstitialAd = interstitialAd_;
          interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
          super.onAdLoaded(interstitialAd_);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
          super.onAdFailedToLoad(adError);
          // Because of the pre-increment, failures 1 to 5 each schedule a Facebook attempt two
          // seconds later; from the sixth failure on, nothing is scheduled.
          if (++retryCount <= 5) {
            new Handler().postDelayed(() -> retryLoad(), 2000);
          }
        }
      };
      InterstitialAd.load(
              BaseAdActivity.this,
              NewsPrefs.getInterstitialId(BaseAdActivity.this),
              adRequest,
              interstitialLoadCallback);
    }
  }

  private void loadFacebookAds()
  {
    // Returns when neither a Facebook banner id nor a Facebook interstitial id is configured,
    // which also ends the chain of retries between the networks.
    if (NewsPrefs.getBannerIdFan(BaseAdActivity.this).equals("")
    && NewsPrefs.getInterstitialIdFan(BaseAdActivity.this).equals("")) return;
    AudienceNetworkAds.initialize(BaseAdActivity.this);
    boolean isProUser = NewsPrefs.isProUser(BaseAdActivity.this);

    if (isProUser) {
      LinearLayout container = findViewById(ViewIds.bannerContainer);
      if (facebookBannerAdView != null) { container.removeView(facebookBannerAdView); facebookBannerAdView.destroy(); }
      facebookBannerAdView = new com.facebook.ads.AdView(BaseAdActivity.this, NewsPrefs.getBannerIdFan(BaseAdActivity.this), AdSize.BANNER_HEIGHT_50);
      container.addView(facebookBannerAdView);
      facebookBannerAdView.loadAd();
    } else {
      final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

        private void retryLoad() {
          loadAdmobAds();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
          onAdDismissedAction.execute();
          // Reloads the same Facebook object so that an ad is ready for the next show.
          facebookInterstitialAd.loadAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
          // Uses the same shared counter and two-second delay as the AdMob path, but the retry
          // goes back to loadAdmobAds.
          ++retryCount;
          if (retryCount > 5) return;
          new Handler().postDelayed(() -> retryLoad(), 2000);
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
      };
      // Each call builds a new interstitial, so the previous one is destroyed first.
      if (facebookInterstitialAd != null) facebookInterstitialAd.destroy();
      facebookInterstitialAd = new com.facebook.ads.InterstitialAd(BaseAdActivity.this, NewsPrefs.getInterstitialIdFan(BaseAdActivity.this));
      facebookInterstitialAd.loadAd(facebookInterstitialAd
            .buildLoadAdConfig()
            .withAdListener(interstitialAdListener)
            .build());
    }
  }

  /**
   * Prefers the AdMob ad and shows the Facebook ad only if it has finished loading; if neither is
   * ready, the overlay is still hidden and no ad appears.
   */
  private void showInterstitial() {
    hideAdOverlay();
    if (interstitialAd != null) {
      interstitialAd.show(BaseAdActivity.this);
    } else {
      if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()) {
        facebookInterstitialAd.show();
      }
    }
  }

  private void startCountdown(final int msCount) {
    // One-element array because the anonymous timer can capture only effectively final locals, yet
    // it must replace the toast on every tick.
    final Toast[] toast = { null };
    countdownTimer = new CountDownTimer(msCount, 1000) {
      @Override
      public void onFinish() {
        if (toast[0] != null) toast[0].cancel();
        // The timer can finish after the activity has started closing, so the ad is shown only
        // while the activity is still alive.
        if (!isFinishing() && !isDestroyed()) showInterstitial();
      }

      @Override
      public void onTick(long millisUntilFinished) {
        if (toast[0] != null) toast[0].cancel();
        final String countdownLabel = getString(AppStrings.countdownLabel);
        toast[0] = Toast.makeText(
                getApplicationContext(),
                countdownLabel
                        + " - "
                        + String.valueOf(
                          millisUntilFinished / 1000 + 1)
                        + "s",
                Toast.LENGTH_SHORT);
        toast[0].show();
      }
    }.start();
  }

  private void showAdOverlay() {
    FrameLayout overlay = findViewById(ViewIds.adOverlay);
    overlay.setBackgroundColor(getColor(ColorIds.accentColor));
    // A visible, clickable overlay takes the touches that would otherwise reach the views beneath
    // it during the countdown.
    overlay.setClickable(true);
    overlay.setEnabled(true);
    overlay.setVisibility(View.VISIBLE);
  }

  private boolean canShowInterstitial()
  {
    // An AdMob ad counts as soon as it is non-null, while a Facebook ad must report isAdLoaded;
    // both also need canShowInterstitialByLimits.
    return (interstitialAd != null && canShowInterstitialByLimits()) ||
      (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && canShowInterstitialByLimits());
  }

  /**
   * Load Ads
   */
  protected void loadAdsIfConnected()
  {
    boolean canShow = AdBanners.canShowAds(this);
    if (!canShow) return;

    if (connected)
    {
      // AdMob is used only when it is the configured base source and AdBanners allows it;
      // otherwise Facebook is loaded directly.
      if (NewsPrefs.isAdmobBaseSource(this) && AdBanners.isAdAllowed(this)) {
        loadAdmobAds();
        MobileAds.setAppMuted(true);
      }
      else {
        loadFacebookAds();
      }
    }
  }

  protected void loadBannerAds()
  {
    if (NewsPrefs.isShowDrawerAd(getApplicationContext()))
    {
      LinearLayout adContainer = findViewById(ViewIds.drawerAdContainer);
      // A container that already has a child is left alone, so repeated calls never add a second
      // banner.
      if (adContainer.getChildCount() > 0) return; //already set
      int width = findViewById(ViewIds.drawerView).getWidth();
      AdBanners.showBanner(
              this,
              adContainer,
              secondBannerAdView,
              facebookSecondBannerAdView,
              NewsPrefs.getBannerIdDrawer(getApplicationContext()),
              NewsPrefs.getBannerIdFan(getApplicationContext()),
              width);
    }
  }

  protected void resetClickCount() {
    // Starting at the threshold means the first click already exceeds it: with a threshold of 3,
    // tryShowAd raises clickCount to 4 > 3.
    clickCount = NewsPrefs.getLinkClickCountInterstitial(this);
    retryCount = 0;
  }

  protected void consumeClicks(int n)
  {
    // Lowering the count delays the next interstitial by n clicks; the count may go negative.
    clickCount -= n;
  }

  /**
   * Returns whether the countdown to an interstitial started. With a threshold of 3 and the pause
   * not over, clickCount is 0 after a shown ad, and clicks raise it to 1, 2, 3, 4, so the fourth
   * click shows the next ad.
   */
  protected boolean tryShowAd()
  {
    onAdDismissedAction = ()->{noOp();};
    clickCount++;
    final boolean shown = canShowInterstitial();
    if (shown)
    {
      clickCount = 0;
      lastAdShownTime = System.currentTimeMillis();
      final int delay = NewsPrefs.getShowAdDelayMillis(getApplicationContext());

      showAdOverlay();

      startCountdown(delay);
    }
    // Resets the counter before a later increment could overflow it into negative values.
    if (clickCount == Integer.MAX_VALUE) clickCount = 0;
    return shown;
  }

  protected void updateConnectivity()
  {
    boolean online = NetworkUtils.isConnected(this);
    if (!connected && online)
    {
      // Set before loading because loadAdsIfConnected reads connected and would skip the load
      // while it is still false.
      connected = online;
      loadAdsIfConnected();
    }
    connected = online;
  }

  protected void hideAdOverlay()
  {
    FrameLayout overlay = findViewById(ViewIds.adOverlay);
    overlay.setClickable(false);
    overlay.setEnabled(false);
    overlay.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // A fresh start resets the counters; a recreation restores them under the same keys that
    // onSaveInstanceState writes.
    if (savedInstanceState == null) resetClickCount();
    else
    {
      clickCount = savedInstanceState.getInt("clickedLinksCnt");
      adsErrorCounter = savedInstanceState.getInt("adsErrorCounter");
      connected = savedInstanceState.getBoolean("isConnected");
    }
  }

  @Override
  public void onDestroy()
  {
    if (bannerAdView != null) bannerAdView.destroy();
    if (secondBannerAdView[0] != null) secondBannerAdView[0].destroy();
    if (facebookBannerAdView != null) facebookBannerAdView.destroy();
    if (facebookSecondBannerAdView[0] != null) facebookSecondBannerAdView[0].destroy();
    if (facebookInterstitialAd != null) facebookInterstitialAd.destroy();
    // Cancelling the countdown prevents further toast ticks and a late onFinish after destruction.
    if (countdownTimer != null) countdownTimer.cancel();
    super.onDestroy();
  }

  @Override
  public void onPause()
  {
    // Only the AdMob banners are paused and resumed; Facebook views are handled only in onDestroy.
    if (bannerAdView != null) bannerAdView.pause();
    if (secondBannerAdView[0] != null) secondBannerAdView[0].pause();
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (bannerAdView != null) bannerAdView.resume();
    if (secondBannerAdView[0] != null) secondBannerAdView[0].resume();
  }

  @Override
  public void onSaveInstanceState(Bundle stateBundle)
  {
    super.onSaveInstanceState(stateBundle);
    stateBundle.putInt("clickedLinksCnt", clickCount);
    stateBundle.putInt("adsErrorCounter", adsErrorCounter);
    stateBundle.putBoolean("isConnected", connected);
  }
}
