/*
 * Opens StoreActivity under Robolectric on each of its screens and checks the static managers it
 * updates, the result it returns and whether it finishes. A test makes a product owned by adding a
 * Purchase to the static IabHelper.owned inventory. The device id set in setUp is the payload each
 * purchase must match.
 */
package com.taltetra.mappstreetmaster.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.purchase.IabHelper;
import com.taltetra.mappstreetmaster.purchase.Inventory;
import com.taltetra.mappstreetmaster.purchase.Purchase;
import com.taltetra.mappstreetmaster.store.managers.AdsManager;
import com.taltetra.mappstreetmaster.store.managers.CoinsManager;
import com.taltetra.mappstreetmaster.store.managers.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    private static final String DEVICE = "device-1";

    @Before
    public void setUp() {
        // Every static the store touches is reset, because the managers and the inventory last for
        // the whole process and would otherwise carry one test's purchases into the next.
        IabHelper.owned = new Inventory();
        AdsManager.get().adsFree = false;
        CoinsManager.get().coins = 0;
        UserManager.get().subscriber = false;
        UserManager.get().userType = 0;
        // ANDROID_ID is set to DEVICE, the payload given to the owned purchases below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    private StoreActivity open(StoreActivity.Screen screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class);
        // A null screen leaves the extra out, which makes the store finish at once.
        if (screen != null)
            intent.putExtra("screen", screen);
        return Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
    }

    private Object field(StoreActivity activity, String name) throws Exception {
        Field field = StoreActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void removeAdsIsRefusedUnlessOwned() {
        StoreActivity store = open(StoreActivity.Screen.REMOVE_ADS);
        Button button = (Button) store.findViewById(R.id.remove_ads_click);
        assertEquals("Remove ads for $1.50", button.getText().toString());
        // With nothing owned, the click neither unlocks ad removal nor closes the store.
        button.performClick();
        assertFalse(store.isFinishing());
        assertFalse(AdsManager.get().adsFree);

        // Once remove_ads is owned with this device's payload, the same click sets adsFree and
        // finishes with RESULT_OK.
        IabHelper.owned.addPurchase(new Purchase("remove_ads", DEVICE, false));
        button.performClick();
        assertTrue(AdsManager.get().adsFree);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
    }

    @Test
    public void mainScreenOffersTheFreeTrial() {
        StoreActivity store = open(StoreActivity.Screen.MAIN);
        assertEquals("Start free trial", ((TextView) store.findViewById(R.id.free_trial)).getText().toString());
        store.findViewById(R.id.free_trial).performClick();
        assertFalse(store.isFinishing());

        // Once free_trial is owned, the click sets subscriber and changes userType to 103.
        IabHelper.owned.addPurchase(new Purchase("free_trial", DEVICE, true));
        store.findViewById(R.id.free_trial).performClick();
        assertTrue(UserManager.get().subscriber);
        assertEquals(103, UserManager.get().userType);
        assertTrue(store.isFinishing());
    }

    @Test
    public void subscriptionCheckFollowsTheOwnedFreeTrialAndItsPayload() {
        StoreActivity store = open(StoreActivity.Screen.SUBSCRIBE);
        // With nothing owned, the store still finishes with RESULT_OK; needRefresh is present and
        // false, and the user stays a non-subscriber.
        assertFalse(UserManager.get().subscriber);
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertFalse(shadowOf(store).getResultIntent().getBooleanExtra("needRefresh", true));
        assertTrue(store.isFinishing());

        IabHelper.owned.addPurchase(new Purchase("free_trial", DEVICE, true));
        store = open(StoreActivity.Screen.SUBSCRIBE);
        assertTrue(UserManager.get().subscriber);
        assertTrue(AdsManager.get().adsFree);
        assertEquals(103, UserManager.get().userType);
        assertFalse(shadowOf(store).getResultIntent().getBooleanExtra("needRefresh", true));

        // A free_trial whose payload names another device fails the check: subscriber reads false
        // and needRefresh turns true.
        IabHelper.owned.addPurchase(new Purchase("free_trial", "another-device", true));
        store = open(StoreActivity.Screen.SUBSCRIBE);
        assertFalse(UserManager.get().subscriber);
        assertTrue(shadowOf(store).getResultIntent().getBooleanExtra("needRefresh", false));
    }

    @Test
    public void offerWallHasNothingToShowAndItsResultClosesTheStore() {
        StoreActivity store = open(StoreActivity.Screen.OFFERWALL);
        // Nothing is started for the offer wall in this environment, and no coins are added.
        assertNull(shadowOf(store).getNextStartedActivity());
        assertFalse(store.isFinishing());
        assertEquals(0, CoinsManager.get().coins);

        // An OK result for OFFERWALL_RESULT finishes the store with RESULT_OK.
        shadowOf(store).callOnActivityResult(StoreActivity.OFFERWALL_RESULT, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
        assertTrue(store.isFinishing());
    }

    @Test
    public void coinPackagesAddTheirCoins() throws Exception {
        StoreActivity store = open(StoreActivity.Screen.PUZZLE);
        IabHelper helper = (IabHelper) field(store, "mHelper");
        IabHelper.OnIabPurchaseFinishedListener listener =
                (IabHelper.OnIabPurchaseFinishedListener) field(store, "mPurchaseFinishedListener");
        String[] skus = {"product_a", "product_b", "product_c", "product_d"};
        // The coins each package adds, matched to skus by index; for example, product_c adds 1000.
        int[] coins = {500, 750, 1000, 5000};
        for (int i = 0; i < skus.length; i++) {
            CoinsManager.get().coins = 0;
            IabHelper.owned.addPurchase(new Purchase(skus[i], DEVICE, false));
            // The sku is already owned, so the flow completes before the next line: the listener
            // adds the coins and the purchase is consumed, which leaves getPurchase null.
            helper.launchPurchaseFlow(store, skus[i], 10002, listener, DEVICE);
            assertEquals(coins[i], CoinsManager.get().coins);
            assertNull(IabHelper.owned.getPurchase(skus[i]));
        }
    }

    @Test
    public void storeClosesWithoutScreenAndOnBackAndReopensOnExit() {
        // Without a screen extra, the store finishes as soon as it opens.
        assertTrue(open(null).isFinishing());
        StoreActivity store = open(StoreActivity.Screen.MAIN);
        store.onBackPressed();
        assertTrue(store.isFinishing());

        // openMenuOnExit starts a store for PUZZLE_RESULT on the MAIN screen with exitApp set.
        StoreActivity.openMenuOnExit(store);
        ShadowActivity.IntentForResult started = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(StoreActivity.PUZZLE_RESULT, started.requestCode);
        assertEquals(StoreActivity.Screen.MAIN, started.intent.getSerializableExtra("screen"));
        assertTrue(started.intent.getBooleanExtra("exitApp", false));
    }
}
