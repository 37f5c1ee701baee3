/*
 * Runs the same banner fallback chain as BannerAds: it uses the same BannerAdTypes order and the
 * same type codes, but the missed-call ad unit ids for AdMob and Facebook, and it adds the
 * missedcall suffix to every event name. start logs a request and loads the first type. Each
 * failure listener calls this class's playNext, which loads the next configured type through this
 * class's load. Loaders append their view to parent without removing existing children. Only the
 * Facebook view is tracked, and onDestroy releases it.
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
import com.fyber.ads.banners.BannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.helpers.EventsHelper;
import com.taltetra.mappstreetmaster.store.helpers.TaltetraAdsHelper;
import com.taltetra.mappstreetmaster.store.managers.AdsManager;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Arrays;

public class BannerMissedCallAds {
  /**
   * Newest Facebook banner from loadFacebook, held apart from BannerAds.bannerFacebookAd so this
   * class's onDestroy releases only its own view.
   */
  public static AdView bannerFacebookAd;
  /**
   * Suffix with a leading space, added to every event name here, so "banner ads request" is logged
   * as "banner ads request missedcall".
   */
  public static String missedcall = " missedcall";

  /**
   * load the ad in provided view group, don't call this function itself
   *
   * @param bannerType type of banner ad
   */
  public static void load(int bannerType, final Activity activity, final ViewGroup parent) {
    // Type 9 has no case here, and neither do 5 and 8. Any of them falls through to the next
    // configured type.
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
      default:
        playNext(bannerType, activity, parent);
        break;
    }
  }


  /**
   * Works like BannerAds.loadAdmob, but uses the admob_misscall_banner unit id, writes no log
   * lines and does not clear parent.
   */
  public static void loadAdmob(final Activity activity, final ViewGroup parent) {
    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId(activity.getResources().getString(R.string.admob_misscall_banner));
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int i) {
        playNext(2, activity, parent);
      }

      @Override
      public void onAdLeftApplication() {
      }

      @Override
      public void onAdOpened() {

      }

      @Override
      public void onAdLoaded() {
        EventsHelper.facebook(activity, "banner admob display" + missedcall);
      }

      @Override
      public void onAdClosed() {
      }
    });
    // Appended to any views parent already holds, including those of networks that failed earlier
    // in the chain.
    parent.addView(adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    adView.loadAd(adRequest);
  }


  /**
   * Uses the same amazon_key and the same code 7 hand-over as BannerAds; the view is sized to fill
   * parent.
   */
  private static void loadAmazon(final Activity activity, final ViewGroup parent) {
    // This should be done before loading the ad.
    AdRegistration.setAppKey(activity.getResources().getString(R.string.amazon_key));
    AdLayout adView = new AdLayout(activity);
    adView.enableAutoShow();
    DefaultAdListener adListener = new DefaultAdListener() {

      @Override
      public void onAdLoaded(Ad ad, AdProperties adProperties) {
        Log.i("ASAS", adProperties.getAdType().toString() + " ad loaded successfully.");
        EventsHelper.facebook(activity, "banner amazon display" + missedcall);
      }

      @Override
      public void onAdExpanded(Ad ad) {
        Log.i("ASAS", "Ad expanded.");
      }

      @Override
      public void onAdCollapsed(Ad ad) {
        Log.i("ASAS", "Ad collapsed.");
      }

      @Override
      public void onAdFailedToLoad(Ad ad, AdError adError) {
        Log.w("ASAS", "Ad failed to load. Code: " + adError.getCode() + ", Message: " +
            adError.getMessage());

        playNext(7, activity, parent);
      }
    };
    // This sets the listener.
    adView.setListener(adListener);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    parent.addView(adView, params);

    adView.loadAd();
  }


  /**
   * Uses the facebook_misscall_banner placement, and stores the view in this class's own field
   * before loading so onDestroy can reach it.
   */
  public static void loadFacebook(final Activity activity, final ViewGroup parent) {
    AdSettings.addTestDevice("1d68a370ddcb99ca2f8b1d877fad756f");
    AdView adView =
        new AdView(activity, activity.getResources().getString(R.string.facebook_misscall_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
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
        EventsHelper.facebook(activity, "banner facebook display" + missedcall);
        EventsHelper.facebook(activity, "banner ads display" + missedcall);
      }

      @Override
      public void onAdClicked(com.facebook.ads.Ad ad) {

      }
    });
    parent.addView(adView);
    adView.loadAd();
  }

  /**
   * Starts Fyber with the same app id and token as BannerAds on each call, loads before attaching
   * the view, and passes code 6 on error.
   */
  private static void loadFyber(final Activity activity, final ViewGroup parent) {
    Fyber.with(activity.getResources().getString(R.string.fyber_app_id), activity)
        .withSecurityToken(activity.getResources().getString(R.string.fyber_secret))
        .start();

    BannerAdView bannerAdView = new BannerAdView(activity)
        .withListener(new BannerAdListener() {
          @Override
          public void onAdLoaded(BannerAd bannerAd) {
            Log.d("ASAS", "Banner successfully loaded");
            EventsHelper.facebook(activity, "banner fyber display" + missedcall);
            EventsHelper.facebook(activity, "banner ads display" + missedcall);
          }

          @Override
          public void onAdError(BannerAd bannerAd, String s) {
            Log.d("ASAS", "Something went wrong with the request: " + s);
            playNext(6, activity, parent);
          }

          @Override
          public void onAdClicked(BannerAd bannerAd) {
            Log.d("ASAS", "User clicked on banner");
          }

          @Override
          public void onAdLeftApplication(BannerAd bannerAd) {
            Log.d("ASAS", "User directed out of app by banner");
          }
        });

    bannerAdView.load();
    parent.addView(bannerAdView);
  }

  /**
   * Logs the display events before anything is shown, and does not clear parent first; this method
   * never hands over to playNext itself.
   */
  public static void loadTaltetra(Activity activity, ViewGroup parent) {
    EventsHelper.facebook(activity, "banner taltetra display" + missedcall);
    EventsHelper.facebook(activity, "banner ads display" + missedcall);
    TaltetraAdsHelper.start(activity, parent, 1);
  }


  /**
   * Unlike BannerAds.loadStartApp, a received ad here sends both the startapp and the shared
   * display events.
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
        EventsHelper.facebook(activity, "banner startapp display" + missedcall);
        EventsHelper.facebook(activity, "banner ads display" + missedcall);
      }

      @Override
      public void onFailedToReceiveAd(View view) {
        playNext(3, activity, parent);
      }

      @Override
      public void onClick(View view) {

      }
    });

    parent.addView(startAppBanner, bannerParameters);
  }

  /**
   * Only the stored Facebook banner is destroyed; no other network's view is referenced in this
   * class.
   */
  public static void onDestroy() {
    if (bannerFacebookAd != null) {
      bannerFacebookAd.destroy();
    }
  }


  /**
   * Reads the same BannerAdTypes list as BannerAds.playNext but calls this class's load, so a
   * failure continues the missed-call chain. Example with [2, 9, 1]: AdMob failing gives position
   * 1. Type 9 has no case, so it reaches playNext again, gets position 2 and loads Facebook.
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
   * The view found by frameId must be a FrameLayout, or the cast throws ClassCastException.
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
    // Returns before the request event is logged when ads are disabled.
    if (!AdsManager.get().isAdEnabled()) {
      return;
    }
    EventsHelper.facebook(activity, "banner ads request" + missedcall);
    // As in BannerAds.start, an empty BannerAdTypes array throws ArrayIndexOutOfBoundsException
    // here.
    load(AdsManager.get().BannerAdTypes[0], activity, parent);
  }
}
