/*
 * Shows an offer wall through the Fyber SDK. start sets the SDK up from the app id and secret
 * string resources, then requests an offer wall and opens it for StoreActivity.OFFERWALL_RESULT
 * once one is ready. The caller's onActivityResult must forward here, where the reward runs only
 * for that request code with RESULT_OK.
 */
package com.taltetra.mappstreetmaster.store.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.StoreActivity;

/**
 * Fyber's offer wall: opened for StoreActivity.OFFERWALL_RESULT; its reward runs when that
 * result comes back OK.
 */
public abstract class Offerwall {

    public static void start(final Activity act) {
        // The SDK is started first, so the request below goes out with this app id and security
        // token.
        Fyber.with(act.getResources().getString(R.string.fyber_app_id), act)
                .withSecurityToken(act.getResources().getString(R.string.fyber_secret))
                .start();
        OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                Log.d("ASAS", "Offer wall available");
                act.startActivityForResult(intent, StoreActivity.OFFERWALL_RESULT);
            }

            // When no offer wall is available or the request fails, the only outcome is a log
            // line: nothing is started, so no result ever comes back to onActivityResult.
            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Log.d("ASAS", "No offer wall available");
            }

            @Override
            public void onRequestError(RequestError requestError) {
                Log.d("ASAS", "Offer wall request failed: " + requestError.getDescription());
            }
        }).request(act);
    }

    public static void onActivityResult(Activity act, Runnable onOffersDone, int requestCode, int resultCode, Intent data) {
        if (requestCode == StoreActivity.OFFERWALL_RESULT && resultCode == Activity.RESULT_OK) {
            act.runOnUiThread(onOffersDone);
        }
    }
}
