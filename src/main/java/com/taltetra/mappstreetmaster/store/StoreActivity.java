/*
 * The activity hosts the app's store: it reads a Screen value from the launching intent and either
 * fills a container with the matching layout, flags a subscription check, or starts the offerwall,
 * and then sets up the billing helper. When setup reports back, whether it succeeded or not,
 * preparePurchasing builds the consume, inventory and purchase listeners and, if a check was
 * flagged, queries inventory. A purchase result comes back through onActivityResult into the
 * helper, then to the purchase listener, which updates the coin, ads or user managers, sets
 * RESULT_OK and finishes. Until setup finishes, mHelper's listeners and payload are still null.
 */
package com.taltetra.mappstreetmaster.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.application.MyApplicaion;
import com.taltetra.mappstreetmaster.purchase.IabHelper;
import com.taltetra.mappstreetmaster.purchase.IabResult;
import com.taltetra.mappstreetmaster.purchase.Inventory;
import com.taltetra.mappstreetmaster.purchase.Purchase;
import com.taltetra.mappstreetmaster.store.ads.Offerwall;
import com.taltetra.mappstreetmaster.store.ads.VideoRewardAds;
import com.taltetra.mappstreetmaster.store.debug.X;
import com.taltetra.mappstreetmaster.store.helpers.EventsHelper;
import com.taltetra.mappstreetmaster.store.helpers.PixelHelper;
import com.taltetra.mappstreetmaster.store.helpers.Runnables;
import com.taltetra.mappstreetmaster.store.helpers.StoreHelper;
import com.taltetra.mappstreetmaster.store.managers.AdsManager;
import com.taltetra.mappstreetmaster.store.managers.CoinsManager;
import com.taltetra.mappstreetmaster.store.managers.UserManager;

public class StoreActivity extends AppCompatActivity {

    public static final int LIMITED_ACCESS_PRICE = 30;
    private static final String TAG = "SUBSCRIPTION_TAG";
    /**
     * These two SKUs are read from resources in the static block, so MyApplicaion.mResources must
     * already be set when this class is first loaded.
     */
    private static final String SKU_FREE_TRAIL;
    private static final String SKU_REMOVE_ADS;
    /**
     * Coin packs; the purchase listener grants A 500, B 750, C 1000 and D 5000 coins.
     */
    private static final String SKU_PACKAGE_A = "product_a";
    private static final String SKU_PACKAGE_B = "product_b";
    private static final String SKU_PACKAGE_C = "product_c";
    private static final String SKU_PACKAGE_D = "product_d";
    /**
     * Used only for the button label; "%.2f" renders it as "$1.50".
     */
    private static final double REMOVE_ADS = 1.5;
    public static final int PUZZLE_RESULT = 9000;
    public static final int REMOVE_ADS_RESULT = 9001;
    public static final int SUBSCRIPTION_RESULT = 9002;
    public static final int OFFERWALL_RESULT = 9003;
    public static final int SET_RESULT = 101;

    static {
        SKU_FREE_TRAIL = MyApplicaion.mResources.getString(R.string.sku_free_trail);
        SKU_REMOVE_ADS = MyApplicaion.mResources.getString(R.string.sku_no_ads);
    }

    private LinearLayout videoRewardReady;
    private Screen screen;
    private LinearLayout screenContainer;
    private Dialog toastDialog;
    private IabHelper mHelper;
    private String payload;
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    /**
     * Set by the SUBSCRIBE screen in onCreate and read in preparePurchasing, so the inventory
     * query waits until the helper and its listener exist.
     */
    private boolean doSubscriptionCheck;
    private Button purchase_bt_1;
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

    /**
     * Opens the store on the MAIN screen with an exitApp flag, using PUZZLE_RESULT so the caller's
     * onActivityResult can recognise the return.
     */
    public static void openMenuOnExit(Activity activity) {
        X.save(" OnExit", " OnExit");
        Intent resultIntent = new Intent(activity, StoreActivity.class);
        resultIntent.putExtra("screen", Screen.MAIN);
        resultIntent.putExtra("exitApp", true);
        activity.startActivityForResult(resultIntent, PUZZLE_RESULT);
    }

    /**
     * Returns true when the balance covers the cost, equality included: 30 coins against
     * LIMITED_ACCESS_PRICE 30 gives true, 29 gives false. The log prints the opposite test, the
     * "not enough" flag.
     */
    private boolean checkPoints(int pointsToSpend) {
        Log.d(TAG, "checkPoints: " +
                CoinsManager.get().coins + "|" + pointsToSpend + "|" + (CoinsManager.get().coins < pointsToSpend));
        return CoinsManager.get().coins >= pointsToSpend;
    }

    /**
     * Greys out a view at 60% opacity and stops clicks; a null view is ignored, as in enableView.
     */
    private void disableView(View v) {
        if (v == null) {
            return;
        }

        v.setEnabled(false);
        v.setAlpha(0.6f);
    }

    private void enableView(View v) {
        if (v == null) {
            return;
        }

        v.setEnabled(true);
        v.setAlpha(1);
    }

    /**
     * Only REMOVE_ADS and MAIN put views into the container; SUBSCRIBE and OFFERWALL start work
     * instead, and PUZZLE falls to default and shows nothing. A null screen makes the switch
     * throw, which onCreate catches.
     */
    private void inflateScreen(Screen screen) {
        switch (screen) {
            case REMOVE_ADS:
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated with no parent, then attached below after the container is cleared.
                View el = inflater.inflate(R.layout.layout_remove_ads, null);

                Button ads = el.findViewById(R.id.remove_ads_click);
                ads.setText(String.format("Remove ads for $%.2f", REMOVE_ADS));
                ads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventsHelper.facebook(StoreActivity.this, "no ads dialog click");
                        try {
                            // Request code 10000 lets handleActivityResult match the returning
                            // result. If another billing call is running, the exception is only
                            // printed and no purchase starts.
                            mHelper.launchPurchaseFlow(StoreActivity.this, SKU_REMOVE_ADS, 10000, mPurchaseFinishedListener, payload);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Clearing first leaves exactly one screen in the container.
                screenContainer.removeAllViews();
                screenContainer.addView(el);

                break;
            case MAIN:
                Log.w("ASAS", "MAIN -----");
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The free-trial flow uses request code 10001; StoreHelper decides
                            // when this runnable is run.
                            mHelper.launchPurchaseFlow(StoreActivity.this, SKU_FREE_TRAIL, 10001, mPurchaseFinishedListener, payload);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                };
                StoreHelper.setMainScreen4Game(this, screenContainer, r);
                break;
            case SUBSCRIBE:
                Log.d("REMOVEME", "case SUBSCRIBE");
                // Nothing is shown here because mHelper is not built until initPurchasing, which
                // onCreate calls after this method.
                doSubscriptionCheck = true;
                break;
            case OFFERWALL:
                Log.d("REMOVEME", "case OFFERWALL");

                // The offerwall's result returns through onActivityResult, where
                // Offerwall.onActivityResult handles it.
                Offerwall.start(this);
                break;
            default:
                break;

        }
    }

    private void initPurchasing() {
        String base64EncodedPublicKey = getString(R.string.public_key);

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup is asynchronous; preparePurchasing runs from the callback whether or not setup
        // succeeded, so the listeners are built in both cases.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                }

                preparePurchasing();
            }
        });
    }

    private void onPurchaseClick() {

    }

    private void updateUiAfterPurchasing() {

    }

    /**
     * With no helper, for example after onDestroy, the activity just finishes. Otherwise the async
     * query reports to mGotInventoryListener, which sets the result and finishes the activity
     * itself.
     */
    public void checkSubscription() {
        Log.d("REMOVEME", "checkSubscription start");
        if (mHelper == null) {
            finish();
            return;
        }

        try {
            Log.d("REMOVEME", "checkSubscription");
            mHelper.queryInventoryAsync(this, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.d(TAG, "Error querying inventory. Another async operation in progress.");
            Log.d("REMOVEME", "Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // The video-reward and offerwall handlers each see every result first, each given its own
        // runnable, before the billing helper is asked.
        Runnable r = Runnables.solve(screenContainer, this);
        VideoRewardAds.onActivityResult(this, r, requestCode, resultCode, data);

        r = Runnables.offerwallCoins(this);
        Offerwall.onActivityResult(this, r, requestCode, resultCode, data);

        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        if (!mHelper.handleActivityResult(this, requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.i(TAG, "onActivityResult handled by IABUtil.");
        }

    }

    @Override
    public void onBackPressed() {
        // When StoreHelper reports that it handled the back press for the puzzle, the activity
        // stays open.
        if (StoreHelper.shownPuzzle(this, screenContainer)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_store);

        // On API 26 the orientation is left unspecified; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        try {

            // Missing extras throw here and finish() is requested, but the method goes on with
            // screen null; inflateScreen then throws and the catch below absorbs it.
            screen = (Screen) getIntent().getExtras().get("screen");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        screenContainer = findViewById(R.id.screens_container);

        try {
            inflateScreen(screen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called last so that doSubscriptionCheck is already set when the setup callback reaches
        // preparePurchasing.
        initPurchasing();
    }

    @Override
    public void onDestroy() {
        VideoRewardAds.onDestroy(this);

        super.onDestroy();
        // Disposing and nulling mHelper makes checkSubscription and the inventory listener, which
        // both test for null, stop early.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        mHelper = null;
    }

    @Override
    protected void onPause() {
        VideoRewardAds.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        VideoRewardAds.onResume(this);
        super.onResume();
    }

    public void preparePurchasing() {
        // The device's ANDROID_ID is sent as the developer payload on each purchase flow and later
        // compared with the payload stored on a found subscription.
        payload = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        mConsumeFinishedListener =
                new IabHelper.OnConsumeFinishedListener() {
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // The consume outcome is read but not acted on.
                        result.isSuccess();
                    }
                };

        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");
                Log.d("REMOVEME", "Query inventory finished.");
                // The activity may have been destroyed while the query ran.
                if (mHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    Log.d(TAG, "Failed to query inventory: " + result);
                    Log.d("REMOVEME", "Failed to query inventory: " + result);
                    return;
                }

                Log.d(TAG, "Query inventory was successful.");
                Log.d("REMOVEME", "Query inventory was successful.");

                // Six SKUs are checked: the free trial plus five subscription SKUs from resources.
                Purchase freeTrailPurchase = inventory.getPurchase(SKU_FREE_TRAIL);
                Purchase p1 = inventory.getPurchase(StoreActivity.this.getString(R.string.sku_1));
                Purchase p2 = inventory.getPurchase(StoreActivity.this.getString(R.string.sku_2));
                Purchase p3 = inventory.getPurchase(StoreActivity.this.getString(R.string.sku_3));
                Purchase p4 = inventory.getPurchase(StoreActivity.this.getString(R.string.sku_4));
                Purchase p5 = inventory.getPurchase(StoreActivity.this.getString(R.string.sku_5));
                boolean isUEHad = false;

                // Each flag is true only when that purchase exists and is auto-renewing.
                boolean isFreeTrailRenew = !((freeTrailPurchase == null) || (!freeTrailPurchase.isAutoRenewing()));
                boolean isP1Renew = !((p1 == null) || (!p1.isAutoRenewing()));
                boolean isP2Renew = !((p2 == null) || (!p2.isAutoRenewing()));
                boolean isP3Renew = !((p3 == null) || (!p3.isAutoRenewing()));
                boolean isP4Renew = !((p4 == null) || (!p4.isAutoRenewing()));
                boolean isP5Renew = !((p5 == null) || (!p5.isAutoRenewing()));

                if ((!isFreeTrailRenew) &&
                        (!isP1Renew) &&
                        (!isP2Renew) &&
                        (!isP3Renew) &&
                        (!isP4Renew) &&
                        (!isP5Renew)) {

                    UserManager.get().setSubscriber(false);
                } else {
                    // Picks the first non-null purchase in the order free trial, p1 to p5, not
                    // necessarily a renewing one: with a lapsed trial and a renewing p2, the trial
                    // purchase is chosen.
                    Purchase purchase = (freeTrailPurchase != null) ? freeTrailPurchase : (
                            (p1 != null) ? p1 : (
                                    (p2 != null) ? p2 : (
                                            (p3 != null) ? p3 : (
                                                    (p4 != null) ? p4 : (
                                                            (p5 != null) ? p5 : null
                                                    )))));

                    if (purchase != null) {
                        EventsHelper.facebook(StoreActivity.this, "free trial purchase");
                        PixelHelper.SWD(1);
                        // A matching payload marks this device's own subscription; a mismatch sets
                        // isUEHad. Either way ads are turned off, user type 103 is stored and the
                        // purchase is kept, while only the subscriber flag follows the match.
                        boolean isUE = purchase.getDeveloperPayload().equals(payload);
                        isUEHad = !isUE;
                        UserManager.get().setSubscriber(isUE);
                        UserManager.get().setUc("");
                        AdsManager.get().setAdsFree(true);

                        UserManager.get().setUserType(103);
                        UserManager.get().setPurchase(purchase);
                    }
                }

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
                Log.d("REMOVEME", "Initial inventory query finished; enabling main UI.");

                Intent intent = new Intent();
                // needRefresh is true only when a subscription with a different payload was found;
                // otherwise it is false.
                intent.putExtra("needRefresh", isUEHad);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        };

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            // Each success branch matches one SKU; an unknown SKU matches none and still reaches
            // the consume step.
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed purchase returns before the consume step.
                if (result.isFailure()) {
                    Log.d(TAG, "Error purchasing: " + result);

                    return;
                } else if (purchase.getSku().equals(SKU_FREE_TRAIL)) {
                    Log.d(TAG, "success SKU_FREE_TRAIL");

                    // The trial is confirmed by re-querying inventory, whose listener then sets
                    // the result and finishes.
                    checkSubscription();


                } else if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
                    Log.d(TAG, "success SKU_REMOVE_ADS");

                    EventsHelper.facebook(StoreActivity.this, "no ads purchase");
                    PixelHelper.SWD(3);
                    AdsManager.get().setAdsFree(true);

                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();


                } else if (purchase.getSku().equals(SKU_PACKAGE_A)) {
                    Log.d(TAG, "success SKU_PACKAGE_A");

                    CoinsManager.get().addPoints(500);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();


                } else if (purchase.getSku().equals(SKU_PACKAGE_B)) {
                    Log.d(TAG, "success SKU_PACKAGE_B");

                    CoinsManager.get().addPoints(750);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (purchase.getSku().equals(SKU_PACKAGE_C)) {
                    Log.d(TAG, "success SKU_PACKAGE_C");

                    CoinsManager.get().addPoints(1000);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (purchase.getSku().equals(SKU_PACKAGE_D)) {
                    Log.d(TAG, "success SKU_PACKAGE_D");

                    CoinsManager.get().addPoints(5000);
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                // finish() does not end this callback, so every successful purchase, trial and
                // remove-ads included, is passed to consumeAsync after its branch has run.
                try {
                    mHelper.consumeAsync(StoreActivity.this, purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }

                updateUiAfterPurchasing();
            }
        };

        // The listeners exist from here on, so a check flagged in onCreate can run now.
        if (doSubscriptionCheck) {
            checkSubscription();
        }

        onPurchaseClick();
    }

    /**
     * Passed as the "screen" intent extra, which onCreate casts back to this type.
     */
    public enum Screen {
        REMOVE_ADS,
        MAIN,
        PUZZLE,
        SUBSCRIBE,
        OFFERWALL
    }
}
