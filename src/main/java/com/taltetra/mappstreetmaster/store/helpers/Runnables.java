package com.taltetra.mappstreetmaster.store.helpers;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * What the store runs after a reward: it returns to its caller with RESULT_OK, as its other
 * successful paths do, so the caller refreshes.
 */
public class Runnables {

    /**
     * After a rewarded video; VideoRewardAds has already removed the picked piece.
     */
    public static Runnable solve(ViewGroup container, Activity activity) {
        return finishOk(activity);
    }

    /**
     * After the offer wall.
     */
    public static Runnable offerwallCoins(Activity activity) {
        return finishOk(activity);
    }

    private static Runnable finishOk(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        };
    }
}
