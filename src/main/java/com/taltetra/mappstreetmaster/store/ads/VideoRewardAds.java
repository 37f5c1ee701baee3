/*
 * Runs a rewarded-video request that falls back from one ad network to the next until one of them
 * plays. start plays the first type in AdsManager's VideoRewardAdTypes. play maps each numeric
 * type to a load method, and each of those shows its ad on load and runs onVideoComplete on the UI
 * thread once the reward is earned. On a failure, a load method calls playNext with its own type,
 * which plays the entry after it in the same list. The Fyber offer and request code 800 grant
 * their reward only through onActivityResult, so the host activity must forward its results there;
 * the static AdMob instance is likewise driven by the host's lifecycle callbacks.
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
import java.util.Random;

public abstract class VideoRewardAds {
    /**
     * The lifecycle methods onResume, onPause and onDestroy act on this instance only when it is
     * non-null; loadAdmob works on a local instance from MobileAds instead.
     */
    public static RewardedVideoAd admobRewardAds;

    /**
     * Registers the listener and then loads the ad unit from the admob_reward resource, so every
     * load result reaches the listener. The reward callback, not the close callback, runs
     * onVideoComplete, so closing early grants nothing. A load failure hands over to the type
     * after 2.
     */
    public static void loadAdmob(final Activity act, final Runnable onVideoComplete, final View loader) {
        final RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(act);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdClosed() {
                Log.w("ASAS", "Admob: onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.w("ASAS", "Admob: onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.w("ASAS", "Admob: onRewardedVideoAdLoaded");
                EventsHelper.facebook(act,"videoReward admob display");
                showLoader(false,loader);
                // The ad is shown straight from the loaded callback, so the caller needs no
                // separate show step.
                mAd.show();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.w("ASAS", "Admob: onRewardedVideoAdOpened");
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.w("ASAS", "Admob: onRewarded");
                // runOnUiThread makes onVideoComplete run on the UI thread whatever thread
                // delivers this callback.
                act.runOnUiThread(onVideoComplete);
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.w("ASAS", "Admob: onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                playNext(2,act,onVideoComplete,loader);
                Log.w("ASAS", "Admob: onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        mAd.loadAd(act.getResources().getString(R.string.admob_reward), new AdRequest.Builder().build());

    }
    /**
     * Same load-then-show flow for Audience Network, with the placement id read from the
     * vungle_reward resource. The reward comes from onRewardedVideoCompleted, and any error passes
     * on from type 1.
     */
    public static void loadFacebook(final Activity act, final Runnable onVideoComplete, final View loader) {
        final com.facebook.ads.RewardedVideoAd rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(act,act.getResources().getString(R.string.vungle_reward));
        rewardedVideoAd.setAdListener(new com.facebook.ads.RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.w("ASAS", "Facebook: onError:"+adError.getErrorMessage());
                playNext(1,act,onVideoComplete,loader);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.w("ASAS", "Facebook: onAdLoaded");
                EventsHelper.facebook(act,"videoReward facebook display");
                showLoader(false,loader);
                rewardedVideoAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.w("ASAS", "Facebook: onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.w("ASAS", "Facebook: onLoggingImpression");
            }

            @Override
            public void onRewardedVideoCompleted() {
                act.runOnUiThread(onVideoComplete);
                Log.w("ASAS", "Facebook: onRewardedVideoCompleted");
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.w("ASAS", "Facebook: onRewardedVideoClosed");

            }
        });
        rewardedVideoAd.loadAd();
    }

    /**
     * Starts Fyber with the app id and security token on every call, then requests a rewarded
     * video. The offer arrives as an Intent launched for result with code 5678, so no reward is
     * granted here; onActivityResult grants it when the host forwards the result. Both no-fill and
     * request errors pass on from type 6.
     */
    private static void loadFyber(final Activity act, final Runnable onVideoComplete, final View loader) {
        Fyber.with(act.getResources().getString(R.string.fyber_app_id), act)
                .withSecurityToken(act.getResources().getString(R.string.fyber_secret))
                .start();
        RewardedVideoRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                Log.d("ASAS", "Offers are available");
                EventsHelper.facebook(act,"videoReward fyber display");


                act.startActivityForResult(intent, 5678);
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d("ASAS", "No ad available");
                playNext(6,act,onVideoComplete,loader);
            }

            @Override
            public void onRequestError(RequestError requestError) {
                Log.d("ASAS", "Something went wrong with the request: " + requestError.getDescription());
                playNext(6,act,onVideoComplete,loader);
            }
        }).notifyUserOnCompletion(false).request(act);

    }

    /**
     * Fetches a Heyzap incentivized ad and displays it once onAvailable fires. onComplete grants
     * the reward, and a fetch failure passes on from type 9, the same type that play routes to
     * loadUnity.
     */
    private static void loadHeyzap(final Activity act, final Runnable onVideoComplete, final View loader) {
        IncentivizedAd.fetch();
        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onComplete(String s) {
                Log.d("Heyzap", "onComplete() called with: s = [" + s + "]");
                act.runOnUiThread(onVideoComplete);
            }

            @Override
            public void onIncomplete(String s) {
                Log.d("Heyzap", "onIncomplete() called with: s = [" + s + "]");
            }
        });
        IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onAudioFinished() {
                Log.d("Heyzap", "onAudioFinished() called");
            }

            @Override
            public void onAudioStarted() {
                Log.d("Heyzap", "onAudioStarted() called");
            }

            @Override
            public void onAvailable(String s) {
                Log.d("Heyzap", "onAvailable() called with: s = [" + s + "]");
                IncentivizedAd.display(act);
            }

            @Override
            public void onFailedToFetch(String s) {
                Log.d("Heyzap", "onFailedToFetch() called with: s = [" + s + "]");
                playNext(9, act, onVideoComplete, loader);
            }

            @Override
            public void onClick(String s) {
                Log.d("Heyzap", "onClick() called with: s = [" + s + "]");
            }

            @Override
            public void onFailedToShow(String s) {
                Log.d("Heyzap", "onFailedToShow() called with: s = [" + s + "]");
            }

            @Override
            public void onHide(String s) {
                Log.d("Heyzap", "onHide() called with: s = [" + s + "]");
            }

            @Override
            public void onShow(String s) {
                Log.d("Heyzap", "onShow() called with: s = [" + s + "]");
                EventsHelper.facebook(act, "videoReward heyzap display");
                // The loader is hidden only once the ad is on screen, so it stays visible through
                // the fetch.
                showLoader(false, loader);
            }


        });
    }

    /**
     * House ads have no load step, so the loader is hidden at once and TaltetraAdsHelper takes
     * over display and completion; this path never calls playNext.
     */
    public static void loadTaltetra(final Activity act, final Runnable onVideoComplete, View loader) {
        showLoader(false, loader);
        EventsHelper.facebook(act, "videoReward taltetra display");
        TaltetraAdsHelper.showRewardVideo(act, onVideoComplete);
    }

    /**
     * Initializes StartApp with the startapp resource on each call, turns off its splash and loads
     * a rewarded video. Receipt shows the ad, failure passes on from type 3, and the reward is
     * granted from the VideoListener's onVideoCompleted.
     */
    public static void loadStartApp(final Activity act, final Runnable onVideoComplete, final View loader) {
        StartAppSDK.init(act, act.getResources().getString(R.string.startapp), false);
        StartAppAd.disableSplash();
        final StartAppAd startAppAd = new StartAppAd(act);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO,new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.w("ASAS", "StartApp: onReceiveAd");
                EventsHelper.facebook(act,"videoReward startapp display");
                showLoader(false,loader);
                startAppAd.showAd();

            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                Log.w("ASAS", "StartApp: onFailedToReceiveAd");
                playNext(3,act,onVideoComplete,loader);
            }
        });
        startAppAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                Log.w("ASAS", "StartApp: onVideoCompleted");
                act.runOnUiThread(onVideoComplete);
            }
        });
    }

    /**
     * If Unity already reports an ad ready, it is shown at once and the method returns without
     * calling initialize.
     */
    public static void loadUnity(final Activity act, final Runnable onVideoComplete, final View loader) {
        // A one-element array lets the anonymous listener change the flag. onUnityAdsReady takes a
        // placement id and can fire more than once, so only its first call decides between showing
        // and falling back.
        final boolean[] activate = {false};
        Log.w("ASAS", "loadUnity");
        if(UnityAds.isReady()){
            UnityAds.show(act);
            return;
        }
        UnityAds.initialize(act, act.getResources().getString(R.string.unity_key), new IUnityAdsListener() {


            @Override
            public void onUnityAdsReady(String placementId) {
                Log.w("ASAS", "loadUnity: onUnityAdsReady");
                if (!activate[0]) {
                    activate[0] = true;
                    if (UnityAds.isReady()) {
                        UnityAds.show(act);
                    } else {
                        playNext(8,act,onVideoComplete,loader);
                    }
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                Log.w("ASAS", "loadUnity: onUnityAdsStart");
                EventsHelper.facebook(act,"videoReward unity display");
                showLoader(false,loader);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                Log.w("ASAS", "loadUnity: onUnityAdsFinish");
                // Only a COMPLETED finish grants the reward; any other finish state leaves
                // onVideoComplete unrun.
                if(result == UnityAds.FinishState.COMPLETED) {
                    act.runOnUiThread(onVideoComplete);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                Log.w("ASAS", "loadUnity: onUnityAdsError "+message);
                // Show errors never trigger a fallback. Other errors move on from type 8 only
                // while no ad is ready, so an error that arrives after readiness does not start a
                // second network.
                if(error!= UnityAds.UnityAdsError.SHOW_ERROR) {
                    if(!UnityAds.isReady())
                        playNext(8, act, onVideoComplete, loader);
                }
            }
        });
    }

    /**
     * Results that are not RESULT_OK are dropped. For 5678, the Fyber launch code, only the
     * ENGAGEMENT_STATUS value CLOSE_FINISHED grants the reward, and any other status falls through
     * the switch with no action. For 800, the reward is granted and then an interstitial is shown
     * from the TaltetraAds object serialized into the Intent.
     */
    public static void onActivityResult(Activity act, Runnable onVideoComplete, int requestCode, int resultCode, Intent data){
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else { //result code == -1
            if (requestCode == 5678) {

                switch (data.getStringExtra("ENGAGEMENT_STATUS")) {
                    case "CLOSE_FINISHED":
                        Log.d("ASAS", "The video ad was dismissed because the user completed it");
                        // The piece at PuzzleHelper.clickOn is removed before the completion
                        // runnable is posted, and the 800 branch uses the same order.
                        PuzzleHelper.removePiece(PuzzleHelper.clickOn);
                        act.runOnUiThread(onVideoComplete);
                        break;
                }
            } else if (requestCode == 800) {
                PuzzleHelper.removePiece(PuzzleHelper.clickOn);
                act.runOnUiThread(onVideoComplete);
                // The interstitial is requested after onVideoComplete has been posted, so it opens
                // on top of whatever the runnable shows.
                TaltetraAds taltetraAds = (TaltetraAds) data.getSerializableExtra("taltetraAds");
                TaltetraAdsHelper.showInterstitial(act, taltetraAds);
            }
        }
    }
    /**
     * Call from the matching Activity callback so the AdMob video pauses, resumes and is released
     * with the screen.
     */
    public static void onResume(Activity act){
        if (admobRewardAds != null)
            admobRewardAds.resume(act);
    }
    public static void onPause(Activity act){
        if (admobRewardAds != null)
            admobRewardAds.pause(act);
    }
    public static void onDestroy(Activity act){
        if(admobRewardAds!=null)
            admobRewardAds.destroy(act);
    }
    /**
     * Shows the loader first, then dispatches by type: 4 is house ads, 8 and 9 are Unity, 3 is
     * StartApp, 2 is AdMob, 1 is Audience Network and 6 is Fyber. Each load method hides the
     * loader itself when its ad appears, and a number matching no case starts no request.
     */
    public static void play(int adType,final Activity act,final Runnable onVideoComplete,final View loader){
        showLoader(true,loader);
        switch (adType){
            case 4:
                Log.w("ASAS", "play: TALTETRA");
                loadTaltetra(act,onVideoComplete,loader);
                break;
            case 8:
                Log.w("ASAS", "play: UNITY");
                loadUnity(act,onVideoComplete,loader);
                break;
            case 3:
                Log.w("ASAS", "play: STARTAPP");
                loadStartApp(act,onVideoComplete,loader);
                break;
            case 5:
                Log.w("ASAS", "play: VUNGLE");
                // Type 5 has no load method, so it is skipped by moving straight to the next
                // configured type.
                playNext(5,act,onVideoComplete,loader);
                break;
            case 2:
                Log.w("ASAS", "play: ADMOB");
                loadAdmob(act,onVideoComplete,loader);
                break;
            case 1:
                Log.w("ASAS", "play: FACEBOOK");
                loadFacebook(act,onVideoComplete,loader);
                break;
            case 6:
                Log.w("ASAS", "play: FYBER");
                loadFyber(act,onVideoComplete,loader);
                break;
            case 9:
                Log.w("ASAS", "play: UNITY");
                loadUnity(act,onVideoComplete,loader);
                break;
        }
    }
    /**
     * Finds adType's position in AdsManager's list and plays the entry after it. With the list
     * {2,1,8}, a failure of 2 finds index 0 and plays 1. A failure of 8 finds index 2, and since 3
     * is not less than the length 3, the chain stops. A type missing from the list gives -1, so
     * entry 0 plays. For a repeated type, indexOf returns its first position.
     */
    public static void playNext(int adType,final Activity act,final Runnable onVideoComplete,final View loader){
        int currentIndex = Arrays.asList(AdsManager.get().VideoRewardAdTypes).indexOf(adType);
        if(AdsManager.get().VideoRewardAdTypes.length>currentIndex+1){
            play(AdsManager.get().VideoRewardAdTypes[currentIndex+1], act, onVideoComplete, loader);
        }
    }
    /**
     * When enabled, logs the request event and starts the chain at entry 0 of VideoRewardAdTypes,
     * so that list must hold at least one type.
     */
    public static void start(final Activity act,final Runnable onVideoComplete,final View loader){
        AdsManager.get();
        // Video reward ads are switched off: nothing below this check runs
        final boolean adsDisable = true;
        if (adsDisable) {
            return;
        }
        //*** Start Ads ***
        EventsHelper.facebook(act,"videoReward ads request");
        play(AdsManager.get().VideoRewardAdTypes[0], act, onVideoComplete, loader);
    }


    /**
     * A null loader is ignored. Showing fades from alpha 0 to 1 only when the view is not already
     * visible, so repeated show calls during fallback do not restart the fade. Hiding sets the
     * view to GONE.
     */
    public static void showLoader(boolean show,View loader){
        if(loader==null)
            return;
        if(show){
            if (loader.getVisibility() != View.VISIBLE) {
                loader.setAlpha(0f);
                loader.setVisibility(View.VISIBLE);
                loader.animate().alpha(1f);
            }
        }else {
            if(loader.getVisibility() != View.GONE)
                loader.setVisibility(View.GONE);
        }
    }
    /**
     * In-place Fisher–Yates shuffle: for each i from the last index down to 1, it picks an index
     * in [0, i] and swaps the two elements, so every ordering is equally likely.
     */
    private static void shuffleArray(Integer[] ar)
    {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            // XOR swap
            if (index != i){
                ar[index] ^= ar[i];
                ar[i] ^= ar[index];
                ar[index] ^= ar[i];
            }
        }
    }
}
