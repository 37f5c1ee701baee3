/*
 * Picks one of the app's own ad screens from the int "screen" extra and hands the work to
 * TaltetraAdsHelper. Activity results are then passed back to that helper.
 */
package com.taltetra.mappstreetmaster.store.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.helpers.TaltetraAdsHelper;

/**
 * Hosts the app's own ads; the "screen" extra picks which one.
 */
public class TaltetraAdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taltetra_ads);
        // A missing extra reads as 0, which reaches the default branch unless one of the two
        // constants below equals 0.
        int screen = getIntent().getIntExtra("screen", 0);
        switch (screen) {
            case TaltetraAdsHelper.INTERSTITIAL:
                // The ad is read from the serializable taltetraAds extra; when that extra is
                // absent, the cast yields null.
                TaltetraAdsHelper.loadInterstitial(this, (TaltetraAds) getIntent().getSerializableExtra("taltetraAds"));
                break;
            case TaltetraAdsHelper.VIDEO_REWARD:
                TaltetraAdsHelper.loadVideoReward(this);
                break;
            default:
                TaltetraAdsHelper.start(this, findViewById(R.id.ad_container), screen);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TaltetraAdsHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
