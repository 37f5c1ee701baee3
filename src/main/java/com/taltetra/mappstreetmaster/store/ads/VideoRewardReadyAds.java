/*
 * Runs a rewarded-video request against one ad network at a time, picked by integer codes from
 * AdsManager's VideoRewardAdTypes list. play() shows the loader view and sends a code to that
 * network's load method. Each network's failure callback calls playNext() with its own code, which
 * moves on to the next entry in the list, so the chain stops at the first network that loads or at
 * the list's end. Facebook, StartApp and Taltetra display as soon as they are ready, while Heyzap,
 * Unity, Fyber and Admob only load here and are displayed later through show(). Static fields
 * carry the Fyber intent and the Admob instance from loading to show(), and the reward is
 * delivered by running endAction on the UI thread.
 */
package com.taltetra.mappstreetmaster.store.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.helpers.EventsHelper;
import com.taltetra.mappstreetmaster.store.helpers.TaltetraAdsHelper;
import com.taltetra.mappstreetmaster.store.helpers.PuzzleHelper;
import com.taltetra.mappstreetmaster.store.managers.AdsManager;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Arrays;

/**
 * Plays rewarded video ads, falling back through the configured ad networks in order.
 */
public abstract class VideoRewardReadyAds {

    /**
     * Log tag used only by show(); the load paths log under other tags.
     */
    public static final String TAG = "VideoRewardReadyAdsTag";

    /**
     * Target of the onPause/onResume/onDestroy forwarders, each of which does nothing while this
     * is null; loadAdmob() fills mAdmob, not this field.
     */
    public static RewardedVideoAd admobRewardAds;
    /**
     * Admob instance created by the latest loadAdmob() call and shown by show() when no earlier
     * network in its order is ready.
     */
    private static RewardedVideoAd mAdmob;
    private static boolean isVungleAdPlayable = false;
    /**
     * Prefix added to the Heyzap completion event name sent through EventsHelper.fabric.
     */
    public static String extraTxt = "";
    /**
     * Intent handed over by Fyber when an offer is available; show() launches it for result with
     * request code 5678.
     */
    private static Intent fyberIntent;

    public static void loadAdmob(final Activity activity, final Runnable endAction, final View loader) {

        // Replaces any previous instance, so only the most recent listener and load are kept.
        mAdmob = MobileAds.getRewardedVideoAdInstance(activity);
        mAdmob.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.w("ASAS", "Admob: onRewardedVideoAdLoaded");
                EventsHelper.facebook(activity, "videoReward admob display");
                // Loading only hides the loader; the ad itself is displayed later through show().
                showLoader(false, loader);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.w("ASAS", "Admob: onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.w("ASAS", "Admob: onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.w("ASAS", "Admob: onRewardedVideoAdClosed");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.w("ASAS", "Admob: onRewarded");
                // endAction is posted to the UI thread here, as on every other network's reward
                // path.
                activity.runOnUiThread(endAction);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.w("ASAS", "Admob: onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // Code 2 is Admob's own code in play(), so the chain moves to the entry after
                // Admob.
                playNext(2, activity, endAction, loader);
                Log.w("ASAS", "Admob: onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
        mAdmob.loadAd(activity.getResources().getString(R.string.admob_reward), new AdRequest.Builder().build());
    }

    public static void loadFacebook(final Activity activity, final Runnable endAction, final View loader) {

        // The placement id is read from the vungle_reward string resource.
        final com.facebook.ads.RewardedVideoAd rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(activity, activity.getResources().getString(R.string.vungle_reward));
        rewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                Log.w("ASAS", "Facebook: onError:" + adError.getErrorMessage());
                playNext(1, activity, endAction, loader);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is now loaded and ready to be displayed
                Log.w("ASAS", "Facebook: onAdLoaded");
                EventsHelper.facebook(activity, "videoReward facebook display");
                showLoader(false, loader);
                // Facebook ads are shown as soon as they load, without waiting for show().
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.w("ASAS", "Facebook: onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
                Log.w("ASAS", "Facebook: onLoggingImpression");
            }

            @Override
            public void onRewardedVideoCompleted() {

                // The reward is granted when the video completes, not on close, so closing early
                // leaves endAction unrun.
                activity.runOnUiThread(endAction);
                Log.w("ASAS", "Facebook: onRewardedVideoCompleted");
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed - this can occur during the video
                // by closing the app, or closing the end card.
                Log.w("ASAS", "Facebook: onRewardedVideoClosed");
            }
        });
        rewardedVideoAd.loadAd();
    }

    private static void loadFyber(final Activity activity, final Runnable endAction, final View loader) {
        // The SDK is started on every call, before the request, with the app id and security token
        // taken from resources.
        Fyber.with(activity.getResources().getString(R.string.fyber_app_id), activity)
                .withSecurityToken(activity.getResources().getString(R.string.fyber_secret))
                .start();

        // Create a requestCallback to receive the Intent to launch the rewarded video
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                // Store the intent when there are offers available
                Log.d("ASAS", "Offers are available");
                EventsHelper.facebook(activity, "videoReward fyber display");
                // Nothing is displayed here; the intent waits in fyberIntent until show() launches
                // it, and onActivityResult() grants the reward.
                fyberIntent = intent;
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                // Handle that no offers are available
                Log.d("ASAS", "No ad available");
                // Both the no-offer path and the error path fall back from Fyber's code 6.
                playNext(6, activity, endAction, loader);

            }

            @Override
            public void onRequestError(RequestError requestError) {
                // Handle that something went wrong with the request
                Log.d("ASAS", "Something went wrong with the request: " + requestError.getDescription());
                playNext(6, activity, endAction, loader);
            }
        };

        // Request rewarded videos to be notified of availability
        RewardedVideoRequester.create(requestCallback).notifyUserOnCompletion(false).request(activity);
    }

    private static void loadHeyzap(final Activity activity, final Runnable endAction, final View loader) {

        // The fetch is started before the listeners are attached.
        IncentivizedAd.fetch();

        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onComplete(String s) {
                Log.d("Heyzap", "onComplete() called with: s = [" + s + "]");
                // Only a complete view runs endAction; onIncomplete just logs.
                EventsHelper.fabric(extraTxt + "video complete");
                activity.runOnUiThread(endAction);
            }

            @Override
            public void onIncomplete(String s) {
                Log.d("Heyzap", "onIncomplete() called with: s = [" + s + "]");
            }
        });
        IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String s) {
                Log.d("Heyzap", "onShow() called with: s = [" + s + "]");
                EventsHelper.facebook(activity, "videoReward heyzap display");
                // The loader is hidden only once the ad is on screen, because display happens
                // through show().
                showLoader(false, loader);
            }

            @Override
            public void onFailedToShow(String s) {
                Log.d("Heyzap", "onFailedToShow() called with: s = [" + s + "]");
            }

            @Override
            public void onAvailable(String s) {
                Log.d("Heyzap", "onAvailable() called with: s = [" + s + "]");
            }

            @Override
            public void onFailedToFetch(String s) {
                Log.d("Heyzap", "onFailedToFetch() called with: s = [" + s + "]");
                // Only a fetch failure moves the chain on; onFailedToShow does not fall back.
                playNext(9, activity, endAction, loader);

            }

            @Override
            public void onAudioStarted() {
                Log.d("Heyzap", "onAudioStarted() called");
            }

            @Override
            public void onAudioFinished() {
                Log.d("Heyzap", "onAudioFinished() called");

            }

            @Override
            public void onClick(String s) {
                Log.d("Heyzap", "onClick() called with: s = [" + s + "]");

            }

            @Override
            public void onHide(String s) {
                Log.d("Heyzap", "onHide() called with: s = [" + s + "]");

            }
        });
    }

    public static void loadTaltetra(final Activity activity, final Runnable endAction, final View loader) {
        // The loader is hidden at once because the Taltetra helper takes over display.
        showLoader(false, loader);
        EventsHelper.facebook(activity, "videoReward taltetra display");
        // Taltetra has no failure path here, so the fallback chain ends with it.
        TaltetraAdsHelper.showRewardVideo(activity, endAction);
    }

    public static void loadStartApp(final Activity activity, final Runnable endAction, final View loader) {

        // The SDK is initialised on each call, and its splash ad is disabled before the rewarded
        // video is requested.
        StartAppSDK.init(activity, activity.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();

        final StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

                Log.w("ASAS", "StartApp: onReceiveAd");
                EventsHelper.facebook(activity, "videoReward startapp display");
                showLoader(false, loader);
                startAppAd.showAd();
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.w("ASAS", "StartApp: onFailedToReceiveAd");
                // Falls back from StartApp's code 3.
                playNext(3, activity, endAction, loader);
            }
        });
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                Log.w("ASAS", "StartApp: onVideoCompleted");
                // endAction runs when the video listener, set after the load request, reports
                // completion.
                activity.runOnUiThread(endAction);
            }
        });
    }

    public static void loadUnity(final Activity activity, final Runnable endAction, final View loader) {

        Log.w("ASAS", "loadUnity");

        // Only the first ready callback decides whether to fall back
        boolean activate[] = new boolean[1];
        // A one-element array is used because the anonymous listener cannot assign a captured
        // local variable; once set, the flag stays set for the life of this listener.
        activate[0] = false;
        UnityAds.initialize(activity, activity.getResources().getString(R.string.unity_key), new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                Log.w("ASAS", "loadUnity: onUnityAdsReady");
                if (!activate[0]) {
                    activate[0] = true;
                    // On the first ready callback, a false isReady() moves the chain past Unity's
                    // code 8; later ready callbacks are ignored.
                    if (!UnityAds.isReady()) {
                        playNext(8, activity, endAction, loader);
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.w("ASAS", "loadUnity: onUnityAdsStart");
                EventsHelper.facebook(activity, "videoReward unity display");
                // Unity only plays through show(), so the loader is hidden when playback starts.
                showLoader(false, loader);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.w("ASAS", "loadUnity: onUnityAdsFinish");
                // Playbacks that are skipped or end in error finish without running endAction.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    activity.runOnUiThread(endAction);

                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.w("ASAS", "loadUnity: onUnityAdsError " + s);

                // Show errors never trigger a fallback, and neither does any error while an ad is
                // still ready, so the chain moves on only when Unity has nothing to play.
                if (unityAdsError != UnityAds.UnityAdsError.SHOW_ERROR && !UnityAds.isReady()) {
                    playNext(8, activity, endAction, loader);
                }
            }
        });
    }

    public static void onActivityResult(Activity activity, Runnable endAction, int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // 5678 is the request code show() uses for the Fyber intent; only a CLOSE_FINISHED
            // engagement status grants the reward, and other statuses match no case in the switch.
            if (requestCode == 5678) {
                String status = intent.getStringExtra("ENGAGEMENT_STATUS");
                switch (status) {
                    case "CLOSE_FINISHED":
                        Log.d("ASAS", "The video ad was dismissed because the user completed it");
                        // The piece held in PuzzleHelper.clickOn is removed before endAction runs.
                        PuzzleHelper.removePiece(PuzzleHelper.clickOn);
                        activity.runOnUiThread(endAction);
                        break;
                }
            } else if (requestCode == 800) {
                // For request code 800 the same piece removal and endAction run, and then an
                // interstitial is shown from the TaltetraAds object carried in the taltetraAds
                // extra.
                PuzzleHelper.removePiece(PuzzleHelper.clickOn);
                activity.runOnUiThread(endAction);
                TaltetraAdsHelper.showInterstitial(activity, (TaltetraAds) intent.getSerializableExtra("taltetraAds"));
            }
        }
    }

    /**
     * Each of the three lifecycle forwarders calls through only when admobRewardAds is set.
     */
    public static void onDestroy(Activity activity) {
        if (admobRewardAds != null) {
            admobRewardAds.destroy(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (admobRewardAds != null) {
            admobRewardAds.pause(activity);
        }
    }

    public static void onResume(Activity activity) {
        if (admobRewardAds != null) {
            admobRewardAds.resume(activity);
        }
    }

    /**
     * Play ad
     *
     * @param adFormat ad network type
     * @param activity
     * @param endAction run when the reward is earned
     * @param loader
     */
    public static void play(int adFormat, final Activity activity, final Runnable endAction, final View loader) {
        // The loader is shown first, and each network path hides it once its ad loads or shows; it
        // stays visible if the code matches no case below.
        showLoader(true, loader);
        switch (adFormat) {
            // Each case number is a network code, and the load methods pass the same number to
            // playNext() on failure.
            case 8:
                Log.w("ASAS", "play: UNITY");
                loadUnity(activity, endAction, loader);
                break;
            case 1:
                Log.w("ASAS", "play: FACEBOOK");
                loadFacebook(activity, endAction, loader);
                break;
            case 9:
                Log.w("ASAS", "play: HEYZAP");
                loadHeyzap(activity, endAction, loader);
                break;
            case 3:
                Log.w("ASAS", "play: STARTAPP");
                loadStartApp(activity, endAction, loader);
                break;
            case 2:
                Log.w("ASAS", "play: ADMOB");
                loadAdmob(activity, endAction, loader);
                break;
            case 6:
                Log.w("ASAS", "play: FYBER");
                loadFyber(activity, endAction, loader);
                break;
            case 4:
                Log.w("ASAS", "play: TALTETRA");
                loadTaltetra(activity, endAction, loader);
                break;
            case 5:
                Log.w("ASAS", "play: VUNGLE");
                // Vungle has no load path, so code 5 goes straight to the next entry.
                playNext(5, activity, endAction, loader);
                break;
        }
    }

    public static void start(final Activity activity, final Runnable endAction, final View loader) {
        AdsManager.get();
        // Rewarded video ads are currently disabled
        boolean removeAds = true;
        // While removeAds is true, the method returns before any event or request.
        if (removeAds) {
            return;
        }

        EventsHelper.facebook(activity, "videoReward ads request");
        // The chain always begins at the first entry of VideoRewardAdTypes, and failures advance
        // it through playNext().
        play(AdsManager.get().VideoRewardAdTypes[0], activity, endAction, loader);
    }

    public static void show(Activity activity) {
        // Networks are checked in a fixed order (Heyzap, Unity, Fyber, Admob), and the first that
        // has something is displayed; Heyzap is fetched again right after display so the next call
        // can find an ad.
        if (IncentivizedAd.isAvailable()) {
            IncentivizedAd.display(activity);
            IncentivizedAd.fetch();
            return;
        }
        if (UnityAds.isReady()) {
            Log.d(TAG, "UnityAds");
            UnityAds.show(activity);
            return;
        }
        // If launching the stored intent throws, the exception is printed and the method falls
        // through to Admob.
        if (fyberIntent != null) {
            try {
                Log.d(TAG, "yber");
                activity.startActivityForResult(fyberIntent, 5678);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Admob is shown without a readiness check, as the last resort.
        if (mAdmob != null) {
            Log.d(TAG, "mAdmob");
            mAdmob.show();
        }
    }

    public static void playNext(int adFormat, final Activity activity, final Runnable endAction, final View loader) {

        // Example: with types [8, 1, 2, 4], a Unity failure (8) gives index 0, and length 4 > 1,
        // so Facebook (1) plays; a failure from the last entry gives index 3 and 4 > 4 is false,
        // so the chain stops with the loader still shown. A code absent from the list gives index
        // -1, so the first entry is played.
        int index = Arrays.asList(AdsManager.get().VideoRewardAdTypes).indexOf(adFormat);
        // Check if exist enough elements
        int length = AdsManager.get().VideoRewardAdTypes.length;
        if (length > index + 1) {
            // Go next
            play(AdsManager.get().VideoRewardAdTypes[index + 1], activity, endAction, loader);
        }
    }

    /**
     * A null loader makes this a no-op.
     */
    public static void showLoader(final boolean show, final View loader) {
        if (loader != null) {
            if (show) {
                // The fade-in from alpha 0 runs only when the loader is not already visible, so
                // repeated show calls along the fallback chain don't restart it.
                if (loader.getVisibility() != View.VISIBLE) {
                    loader.setAlpha(0);
                    loader.setVisibility(View.VISIBLE);
                    loader.animate().alpha(1);
                }
            } else {
                if (loader.getVisibility() != View.GONE) {
                    // Hiding uses GONE, so the loader frees its layout space, and it happens at
                    // once rather than animated.
                    loader.setVisibility(View.GONE);
                }
            }
        }
    }
}
