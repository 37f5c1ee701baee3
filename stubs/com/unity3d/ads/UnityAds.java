// Stand-in for Unity Ads (not rebuilt): it is never ready, and initialising answers with an
// error, so the caller's fallback runs; nothing is ever shown.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED,
        SHOW_ERROR
    }

    public static boolean isReady() {
        return false;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "No ads available");
    }

    public static void show(Activity activity) {
    }
}
