// Stand-in for the Heyzap SDK (not rebuilt): a fetch answers "failed to fetch" on the main
// thread, after the caller has set its listeners; nothing is ever shown.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IncentivizedAd {
    private static HeyzapAds.OnStatusListener statusListener;

    public static void fetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (statusListener != null) {
                    statusListener.onFailedToFetch("default");
                }
            }
        });
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
    }

    public static void display(Activity activity) {
    }
}
