/*
 * Checks the app's own ad screens and ad helpers under Robolectric. Which promoted app is shown
 * depends on which packages are installed: installAllBut marks all but one index as installed, so
 * the single uninstalled app is the only candidate and its name can be asserted. Screens are built
 * as TaltetraAdsActivity with a screen extra and an optional ad; a null ad lets the screen pick
 * one itself. The YouTube player always fails to start here, so each video load is expected to end
 * in the PLAYER_ERROR toast.
 */
package com.taltetra.mappstreetmaster.store.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltetra.mappstreetmaster.R;
import com.taltetra.mappstreetmaster.store.ads.TaltetraAds;
import com.taltetra.mappstreetmaster.store.ads.TaltetraAdsActivity;
import com.taltetra.mappstreetmaster.store.managers.CoinsManager;
import com.taltetra.mappstreetmaster.wheel.WheelHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaltetraAdsHelperTest {
    /**
     * Toast text for the player's SERVICE_UNAVAILABLE failure, checked after each video load.
     */
    private static final String PLAYER_ERROR = "The video player could not start (SERVICE_UNAVAILABLE)";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Installs every promoted app but the one at index keep (none for -1).
     */
    private void installAllBut(int keep) {
        TaltetraAds[] ads = TaltetraAdsHelper.getAds();
        for (int i = 0; i < ads.length; i++) {
            if (i != keep) {
                PackageInfo info = new PackageInfo();
                info.packageName = ads[i].getPackageName();
                // Installs add up within a test, so a later installAllBut(-1) only adds the
                // package that was kept out.
                shadowOf(activity.getPackageManager()).installPackage(info);
            }
        }
    }

    /**
     * Throws if id is not found under root or is not a TextView.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ActivityController<TaltetraAdsActivity> adsScreen(int screen, TaltetraAds ad) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaltetraAdsActivity.class)
                .putExtra("screen", screen).putExtra("taltetraAds", ad);
        // setup() runs the activity through create, start and resume, so its views exist before
        // the test reads them.
        return Robolectric.buildActivity(TaltetraAdsActivity.class, intent).setup();
    }

    @Test
    public void nextAndRandomAdsSkipInstalledApps() {
        // Only index 5 stays uninstalled, so both the ordered and the random pick must land on it.
        installAllBut(5);
        assertEquals("Emoji Search", TaltetraAdsHelper.getNextAds(activity).getName());
        assertEquals("Emoji Search", TaltetraAdsHelper.getNextRandomAds(activity).getName());
        // With every package installed, neither helper has a candidate and both return null.
        installAllBut(-1);
        assertNull(TaltetraAdsHelper.getNextAds(activity));
        assertNull(TaltetraAdsHelper.getNextRandomAds(activity));
    }

    @Test
    public void bannerShowsAnUninstalledAppAndOpensItsStorePage() {
        installAllBut(0);
        FrameLayout container = new FrameLayout(activity);
        TaltetraAdsHelper.loadBanner(activity, container);
        assertEquals("Undercover-app", text(container, R.id.appName));
        assertEquals("Record Video without anyone knowing", text(container, R.id.appDescription));
        assertEquals("download", text(container, R.id.button));

        // From here Robolectric throws for an intent that no activity resolves, so only registered
        // URIs can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=taltetra.udercovapp"));
        // Only the web page resolves at first, so the click must fall back to it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        container.findViewById(R.id.button).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=taltetra.udercovapp"));
        // Once the market URI also resolves, the same click opens it instead, so market is
        // preferred when it can be handled.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        container.findViewById(R.id.button).performClick();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void interstitialShowsGivenOrRandomAdAndCloses() {
        TaltetraAdsActivity shown = adsScreen(TaltetraAdsHelper.INTERSTITIAL, TaltetraAdsHelper.getAds()[3]).get();
        assertEquals("Anti-theft Inc.", text(shown.getWindow().getDecorView(), R.id.app_name));
        assertEquals("download", text(shown.getWindow().getDecorView(), R.id.button_b));
        shown.findViewById(R.id.button_a).performClick();
        assertTrue(shown.isFinishing());

        // With only index 9 uninstalled, a null ad makes the screen pick CALLector.
        installAllBut(9);
        assertEquals("CALLector", text(adsScreen(TaltetraAdsHelper.INTERSTITIAL, null).get().getWindow().getDecorView(), R.id.app_name));
        shown = adsScreen(TaltetraAdsHelper.NATIVE_300, null).get();
        // start turns the open NATIVE_300 screen into the interstitial in place, since the same
        // activity's views are read next.
        TaltetraAdsHelper.start(shown, null, TaltetraAdsHelper.INTERSTITIAL);
        assertEquals("CALLector", text(shown.getWindow().getDecorView(), R.id.app_name));
        installAllBut(-1);
        // With nothing left to promote, the interstitial finishes itself.
        assertTrue(adsScreen(TaltetraAdsHelper.INTERSTITIAL, null).get().isFinishing());
    }

    @Test
    public void videoRewardShowsBannerAndPlayerErrorAndReloadsOn200() {
        installAllBut(1);
        // Only index 1 is uninstalled, so the banner above the video shows Freestreet Games.
        TaltetraAdsActivity shown = adsScreen(TaltetraAdsHelper.VIDEO_REWARD, null).get();
        ViewGroup banner = (ViewGroup) shown.findViewById(R.id.ads_banner_container);
        assertEquals("Freestreet Games", text(banner, R.id.appName));
        assertEquals(PLAYER_ERROR, ShadowToast.getTextOfLatestToast());
        // The player fails at once, giving exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // Request code 200 reloads the video whatever the result code and data; the second toast
        // marks the new load, and ad_container still holding one child shows the old content was
        // replaced, not stacked.
        TaltetraAdsHelper.onActivityResult(shown, 200, Activity.RESULT_CANCELED, null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.ad_container)).getChildCount());
    }

    @Test
    public void playerContainerIsAddedAndRemoved() {
        TaltetraAdsHelper.loadVideo(activity, "U2uJwAJh64U");
        // A second load before the looper idles must not add a second player, container child or
        // fragment.
        TaltetraAdsHelper.loadVideo(activity, "xacqQbvVlFU");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.YouTubePlayerView));
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertEquals(1, activity.getFragmentManager().getFragments().size());
        assertEquals(PLAYER_ERROR, ShadowToast.getTextOfLatestToast());

        // removeScreens answers true when it took the player away and false when there was none
        // left.
        assertTrue(TaltetraAdsHelper.removeScreens(activity));
        assertNull(activity.findViewById(R.id.YouTubePlayerView));
        assertFalse(TaltetraAdsHelper.removeScreens(activity));
    }

    @Test
    public void wheelBannersOpenTheWheelAndDismissTheirDialog() {
        // Each win is read as the rise in coins across one spin.
        CoinsManager.get().coins = 0;
        ActivityController<TaltetraAdsActivity> bannerScreen = adsScreen(TaltetraAdsHelper.BANNER, null);
        TaltetraAdsActivity banner = bannerScreen.get();
        ViewGroup container = (ViewGroup) banner.findViewById(R.id.ad_container);
        assertNotNull(container.findViewById(R.id.banner_bg).getBackground());
        FrameLayout nativeContainer = new FrameLayout(activity);
        TaltetraAdsHelper.loadWheelNative300(activity, nativeContainer);

        for (ViewGroup parent : new ViewGroup[]{container, nativeContainer}) {
            Dialog holder = new Dialog(activity);
            holder.show();
            // The container's tag holds the dialog it sits in, which spinWheel must dismiss before
            // opening the wheel.
            parent.setTag(holder);
            parent.findViewById(R.id.spinWheel).performClick();
            assertFalse(holder.isShowing());
            Dialog wheel = ShadowDialog.getLatestDialog();
            assertTrue(wheel.isShowing());

            int before = CoinsManager.get().coins;
            wheel.findViewById(R.id.spin).performClick();
            int won = CoinsManager.get().coins - before;
            // The win must appear among WheelHelper.PRIZES, and the prize text must name the same
            // amount.
            assertTrue(java.util.Arrays.toString(WheelHelper.PRIZES).contains(String.valueOf(won)));
            assertEquals("You won " + won + " coins", text(wheel.getWindow().getDecorView(), R.id.prize));
        }

        // The banner's shaking goes on while its screen is up and ends with it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // The next scheduled time is zero only when the main looper has nothing queued, so a
        // non-zero time means a task is still pending after 4 seconds.
        assertFalse(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        bannerScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
        // After the screen is destroyed, 8 more seconds leave the queue empty.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void showInterstitialAndRewardVideoStartTheAdsScreen() {
        TaltetraAdsHelper.showInterstitial(activity);
        Intent interstitial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaltetraAdsActivity.class.getName(), interstitial.getComponent().getClassName());
        assertEquals(TaltetraAdsHelper.INTERSTITIAL, interstitial.getIntExtra("screen", 0));
        // No ad is passed, leaving the choice to the screen.
        assertNull(interstitial.getSerializableExtra("taltetraAds"));

        TaltetraAdsHelper.showRewardVideo(activity, null);
        // The reward video uses request code 800, the code VideoRewardAds reads back in
        // onActivityResult.
        assertEquals(800, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
