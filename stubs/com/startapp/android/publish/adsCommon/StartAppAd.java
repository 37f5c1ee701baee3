// Stand-in for the StartApp SDK (not rebuilt): every load fails, so the caller's fallback runs;
// nothing is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdMode adMode, AdEventListener listener) {
        listener.onFailedToReceiveAd(this);
    }

    public void showAd() {
    }

    public void setVideoListener(VideoListener listener) {
    }
}
