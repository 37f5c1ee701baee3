/*
 * Shows one banner ad inside a given ViewGroup by trying ad networks in the order listed in
 * AdsManager's BannerAdTypes. start checks that ads are enabled, logs a request event and calls
 * load with the first type, and load maps each type code to one network loader. Each loader clears
 * the parent, adds that network's view and requests an ad. On a load error its listener calls
 * playNext with its own code, which loads the next type in the list, so failures walk down the
 * list until one network succeeds or the list runs out. The Facebook and Heyzap views are kept in
 * static fields so onDestroy can release them.
 */
package com.taltetra.mappstreetmaster.store.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.fyber.Fyber;
import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.helpers.EventsHelper;
import com.taltetra.mappstreetmaster.store.helpers.TaltetraAdsHelper;
import com.taltetra.mappstreetmaster.store.managers.AdsManager;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Arrays;

/**
 * This class has all the methods responsible for loading the Banner ads
 */
public abstract class BannerAds {

  /**
   * Log tag used by every Log call in this class.
   */
  public static final String TAG = "MyBannerAds";

  /**
   * Set by loadFacebook to the view it creates, replacing any earlier one, so onDestroy can reach
   * it.
   */
  public static AdView bannerFacebookAd;
  /**
   * Set by loadHeyzap to its newest view for onDestroy; stays null until Heyzap has been tried.
   */
  private static BannerAdView bannerAdViewRef;


  /**
   * load the ad in provided view group, don't call this function itself
   *
   * @param bannerType type of banner ad
   */
  public static void load(int bannerType, final Activity activity, final ViewGroup parent) {
    Log.d(TAG, "load() adType = [" + bannerType + "]");
    // Codes must match the ones each loader passes to playNext on failure. A code with no case
    // here (5, 8 or any other unlisted value) loads nothing and falls through to the next type.
    switch (bannerType) {
      case 1:
        loadFacebook(activity, parent);
        break;
      case 2:
        loadAdmob(activity, parent);
        break;
      case 3:
        loadStartApp(activity, parent);
        break;
      case 4:
        loadTaltetra(activity, parent);
        break;
      case 6:
        loadFyber(activity, parent);
        break;
      case 7:
        loadAmazon(activity, parent);
        break;
      case 9:
        loadHeyzap(activity, parent);
        break;
      default:
        playNext(bannerType, activity, parent);
        break;
    }
  }


  /**
   * Builds a standard-size AdMob banner with the admob_banner unit id, makes it the parent's only
   * child and requests an ad. The listener logs a display event on success and passes code 2 to
   * playNext on failure.
   */
  public static void loadAdmob(final Activity activity, final ViewGroup parent) {
    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId(activity.getResources().getString(R.string.admob_banner));
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int i) {
        Log.d(TAG, "onAdFailedToLoad() called with: errorCode = [" + i + "]");
        // The failed view stays in parent until a following loader clears it, or for good if AdMob
        // is last in BannerAdTypes.
        playNext(2, activity, parent);
      }

      @Override
      public void onAdLeftApplication() {
        Log.d(TAG, "onAdLeftApplication() called");
      }

      @Override
      public void onAdOpened() {
        Log.d(TAG, "onAdOpened() called");
      }

      @Override
      public void onAdLoaded() {
        Log.d(TAG, "onAdLoaded() called");
        EventsHelper.facebook(activity, "banner admob display");
      }

      @Override
      public void onAdClosed() {
        Log.d(TAG, "onAdClosed() called");
      }
    });
    // Clearing first keeps a single banner in parent even when this loader runs right after
    // another network failed.
    parent.removeAllViews();
    parent.addView(adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
  }


  /**
   * Sets the Amazon app key, then creates an auto-showing AdLayout that fills the parent and
   * starts loading; a failure hands over with code 7.
   */
  private static void loadAmazon(final Activity activity, final ViewGroup parent) {
    // This should be done before loading the ad.
    AdRegistration.setAppKey(activity.getResources().getString(R.string.amazon_key));
    AdLayout adView = new AdLayout(activity);
    adView.enableAutoShow();
    DefaultAdListener adListener = new DefaultAdListener() {

      @Override
      public void onAdLoaded(Ad ad, AdProperties adProperties) {
        Log.i(TAG, adProperties.getAdType().toString() + " ad loaded successfully.");
        EventsHelper.facebook(activity, "banner amazon display");
      }

      @Override
      public void onAdExpanded(Ad ad) {
        Log.i(TAG, "Ad expanded.");
      }

      @Override
      public void onAdCollapsed(Ad ad) {
        Log.i(TAG, "Ad collapsed.");
      }

      @Override
      public void onAdFailedToLoad(Ad ad, AdError adError) {
        Log.w(TAG, "Ad failed to load. Code: " + adError.getCode() + ", Message: " +
                adError.getMessage());

        playNext(7, activity, parent);
      }
    };
    // This sets the listener.
    adView.setListener(adListener);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);
    parent.removeAllViews();
    parent.addView(adView, params);

    adView.loadAd();
  }


  /**
   * Creates a 50-high Facebook banner for the facebook_banner placement, records it for onDestroy,
   * clears parent and loads. An error hands over with code 1, and a successful load logs two
   * events.
   */
  public static void loadFacebook(final Activity activity, final ViewGroup parent) {
    AdSettings.addTestDevice("1d68a370ddcb99ca2f8b1d877fad756f");
    AdView adView = new AdView(activity, activity.getResources().getString(R.string.facebook_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
    // Stored before loading so onDestroy can destroy it whether the load is still pending, has
    // failed or has succeeded.
    bannerFacebookAd = adView;
    adView.setAdListener(new com.facebook.ads.AdListener() {

      @Override
      public void onLoggingImpression(com.facebook.ads.Ad ad) {

      }

      @Override
      public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        playNext(1, activity, parent);
      }

      @Override
      public void onAdLoaded(com.facebook.ads.Ad ad) {
        EventsHelper.facebook(activity, "banner facebook display");
        // The shared "banner ads display" event is logged by Facebook, Fyber, Heyzap and
        // Taltetra, but not by AdMob or Amazon.
        EventsHelper.facebook(activity, "banner ads display");
      }

      @Override
      public void onAdClicked(com.facebook.ads.Ad ad) {

      }
    });
    parent.removeAllViews();
    parent.addView(adView);
    adView.loadAd();
  }

  /**
   * Starts the Fyber SDK with the app id and security token from resources on every call, builds a
   * banner view and requests an ad, and only then swaps the view into parent. An error hands over
   * with code 6.
   */
  private static void loadFyber(final Activity activity, final ViewGroup parent) {
    Fyber.with(activity.getResources().getString(R.string.fyber_app_id), activity)
            .withSecurityToken(activity.getResources().getString(R.string.fyber_secret))
            .start();

    com.fyber.ads.banners.BannerAdView bannerAdView = new com.fyber.ads.banners.BannerAdView(activity)
            .withListener(new BannerAdListener() {
              @Override
              public void onAdLoaded(BannerAd bannerAd) {
                Log.d(TAG, "Banner successfully loaded");
                EventsHelper.facebook(activity, "banner fyber display");
                EventsHelper.facebook(activity, "banner ads display");
              }

              @Override
              public void onAdError(BannerAd bannerAd, String s) {
                Log.d(TAG, "Something went wrong with the request: " + s);
                playNext(6, activity, parent);
              }

              @Override
              public void onAdClicked(BannerAd bannerAd) {
                Log.d(TAG, "User clicked on banner");
              }

              @Override
              public void onAdLeftApplication(BannerAd bannerAd) {
                Log.d(TAG, "User directed out of app by banner");
              }
            });

    bannerAdView.load();
    parent.removeAllViews();
    parent.addView(bannerAdView);
  }

  /**
   * Builds a Heyzap banner, starts loading it, and swaps it into parent through runOnUiThread,
   * which runs the swap at once when already on the UI thread and posts it otherwise. An error
   * hands over with code 9.
   */
  private static void loadHeyzap(final Activity activity, final ViewGroup parent) {
    Log.d(TAG, "loadHeyzap: ");
    final BannerAdView adView = new BannerAdView(activity);
    adView.setBannerListener(new HeyzapAds.BannerListener() {

      @Override
      public void onAdLoaded(BannerAdView bannerAdView) {
        Log.d(TAG, "Hayzap Banner successfully loaded");
        EventsHelper.facebook(activity, "banner hayzap display");
        EventsHelper.facebook(activity, "banner ads display");
      }

      @Override
      public void onAdError(BannerAdView bannerAdView, HeyzapAds.BannerError bannerError) {
        Log.d(TAG, "Something went wrong with the request: " + bannerError.getErrorMessage());
        playNext(9, activity, parent);
      }

      @Override
      public void onAdClicked(BannerAdView bannerAdView) {

      }
    });

    adView.load();

    activity.runOnUiThread(new Runnable() {
      public void run() {
        parent.removeAllViews();
        parent.addView(adView);
      }
    });

    // Stored after the swap is queued, so onDestroy can destroy the newest Heyzap banner.
    bannerAdViewRef = adView;
  }


  /**
   * Logs both display events up front, since this path has no listener to report a result. This
   * method itself never calls playNext, so it does not hand over to a later entry in
   * BannerAdTypes.
   */
  public static void loadTaltetra(Activity activity, ViewGroup parent) {
    EventsHelper.facebook(activity, "banner taltetra display");
    EventsHelper.facebook(activity, "banner ads display");
    parent.removeAllViews();
    TaltetraAdsHelper.start(activity, parent, 1);
  }


  /**
   * Initializes the StartApp SDK with the startapp id, turns off its splash ad and adds a banner
   * placed bottom-centre by RelativeLayout rules. A failed receive hands over with code 3.
   */
  public static void loadStartApp(final Activity activity, final ViewGroup parent) {
    StartAppSDK.init(activity, activity.getResources().getString(R.string.startapp), false);
    StartAppAd.disableSplash();
    Banner startAppBanner = new Banner(activity);
    RelativeLayout.LayoutParams bannerParameters =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
    bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
    bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    startAppBanner.setBannerListener(new BannerListener() {
      @Override
      public void onReceiveAd(View view) {
        // A received StartApp ad is only logged here; no display event is sent, unlike the other
        // networks' success paths in this class.
        Log.d(TAG, "onReceiveAd: ");
      }

      @Override
      public void onFailedToReceiveAd(View view) {
        Log.d(TAG, "onFailedToReceiveAd: ");
        playNext(3, activity, parent);
      }

      @Override
      public void onClick(View view) {
        Log.d(TAG, "onClick: ");
      }
    });

    parent.removeAllViews();
    parent.addView(startAppBanner, bannerParameters);
  }

  /**
   * Only the last Facebook and Heyzap banners are destroyed. Views from other networks are not
   * touched here.
   */
  public static void onDestroy() {
    if (bannerFacebookAd != null) {
      bannerFacebookAd.destroy();
    }
    if (bannerAdViewRef != null) {
      bannerAdViewRef.destroy();
    }
  }


  /**
   * Finds prevAdType's index in BannerAdTypes and loads the entry after it. Example with [1, 2,
   * 4]: if AdMob (2) fails, index 1 gives position 2 and type 4 loads; if 4 then fails, position 3
   * is not below the length 3, so nothing more loads and parent keeps what it holds. A duplicated
   * code resumes after its first occurrence, and a code missing from the list gives index -1, so
   * loading starts again at position 0.
   */
  public static void playNext(int prevAdType, final Activity activity, final ViewGroup parent) {
    int prevPosition = Arrays.asList(AdsManager.get().BannerAdTypes).indexOf(prevAdType);
    int adTypesCount = AdsManager.get().BannerAdTypes.length;
    int nextPosition = prevPosition + 1;
    if (adTypesCount > nextPosition) {
      load(AdsManager.get().BannerAdTypes[nextPosition], activity, parent);
    }
  }

  /**
   * The view found by frameId must be a FrameLayout, otherwise the cast throws ClassCastException.
   */
  public static void start(final Activity activity, int frameId) {
    start(activity, (FrameLayout) activity.findViewById(frameId));
  }


  /**
   * load the ad in provided view group
   *
   * @param parent the ViewGroup in which the ad is to be loaded
   */
  public static void start(final Activity activity, ViewGroup parent) {
    // With ads disabled nothing is logged or added, and parent is left untouched.
    if (!AdsManager.get().isAdEnabled()) {
      return;
    }
    Log.d(TAG, Arrays.toString(AdsManager.get().BannerAdTypes));

    EventsHelper.facebook(activity, "banner ads request");
    // Always begins at index 0; an empty BannerAdTypes array throws ArrayIndexOutOfBoundsException
    // here.
    load(AdsManager.get().BannerAdTypes[0], activity, parent);
  }
}
