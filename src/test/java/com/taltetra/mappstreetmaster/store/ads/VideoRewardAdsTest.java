/*
 * Exercises the rewarded-video chain under Robolectric, where every third-party network answers
 * with a failure, so a play request falls through the configured order of ad types to the app's
 * own video screen, started for result with request code 800. Other tests feed results back
 * through onActivityResult and check when the reward runs. setUp resets the shared AdsManager
 * order and puzzle state, because some tests change them and they outlive a single test.
 */
package com.taltetra.mappstreetmaster.store.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taltetra.mappstreetmaster.store.helpers.PuzzleHelper;
import com.taltetra.mappstreetmaster.store.helpers.TaltetraAdsHelper;
import com.taltetra.mappstreetmaster.store.managers.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoRewardAdsTest {
    private Activity activity;
    private View loader;
    /**
     * Counts runs of reward; JUnit makes a new test instance for each test method, so the count
     * starts at zero in each test.
     */
    private final int[] rewards = new int[1];
    private final Runnable reward = new Runnable() {
        @Override
        public void run() {
            rewards[0]++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        loader = new View(activity);
        loader.setVisibility(View.GONE);
        // Copies the default order from a fresh AdsManager into the shared instance, undoing
        // orders such as {5, 4} set by an earlier test.
        AdsManager.get().VideoRewardAdTypes = new AdsManager().VideoRewardAdTypes;
        PuzzleHelper.removedPieces.clear();
        // A reward adds clickOn to removedPieces, so the assertions expect "[7]".
        PuzzleHelper.clickOn = 7;
    }

    private ShadowActivity.IntentForResult nextStarted() {
        // Drains the main looper first, since some network failures are posted there rather than
        // reported at once.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void everyNetworkFailsInTurnUntilTheOwnVideoPlays() {
        Integer[] order = AdsManager.get().VideoRewardAdTypes;
        VideoRewardAds.play(order[0], activity, reward, loader);

        ShadowActivity.IntentForResult started = nextStarted();
        assertEquals(TaltetraAdsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(TaltetraAdsHelper.VIDEO_REWARD, started.intent.getIntExtra("screen", 0));
        assertEquals(800, started.requestCode);
        assertEquals(View.GONE, loader.getVisibility());
        // A second check finds nothing, so the chain started exactly one screen.
        assertNull(nextStarted());
    }

    @Test
    public void playNextRestartsForUnknownTypesAndStopsAfterTheLast() {
        AdsManager.get().VideoRewardAdTypes = new Integer[]{5, 4};
        // 99 is not in the order, so the chain starts again from 5 and, after both types fail,
        // opens the own video.
        VideoRewardAds.playNext(99, activity, reward, loader);
        assertEquals(800, nextStarted().requestCode);

        // 4 is the last type, so nothing follows it.
        VideoRewardAds.playNext(4, activity, reward, loader);
        assertNull(nextStarted());

        VideoRewardAds.start(activity, reward, loader);
        assertNull(nextStarted());
        assertEquals(View.GONE, loader.getVisibility());
    }

    @Test
    public void fyberResultRewardsOnlyAFinishedVideo() {
        Intent data = new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_ABORTED");
        VideoRewardAds.onActivityResult(activity, reward, 5678, Activity.RESULT_OK, data);
        data.putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED");
        // A finished video with RESULT_CANCELED is not rewarded either; only RESULT_OK together
        // with CLOSE_FINISHED counts.
        VideoRewardAds.onActivityResult(activity, reward, 5678, Activity.RESULT_CANCELED, data);
        assertEquals(0, rewards[0]);
        assertTrue(PuzzleHelper.removedPieces.isEmpty());

        VideoRewardAds.onActivityResult(activity, reward, 5678, Activity.RESULT_OK, data);
        assertEquals(1, rewards[0]);
        assertEquals("[7]", PuzzleHelper.removedPieces.toString());
    }

    @Test
    public void ownVideoResultRewardsAndOpensTheInterstitialForItsAd() {
        TaltetraAds ad = TaltetraAdsHelper.getAds()[2];
        // The ad passed back in the result extra is the one the interstitial then shows.
        VideoRewardAds.onActivityResult(activity, reward, 800, Activity.RESULT_OK, new Intent().putExtra("taltetraAds", ad));

        assertEquals(1, rewards[0]);
        assertEquals("[7]", PuzzleHelper.removedPieces.toString());
        Intent interstitial = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaltetraAdsHelper.INTERSTITIAL, interstitial.getIntExtra("screen", 0));
        assertEquals("Nearby Mapp", ((TaltetraAds) interstitial.getSerializableExtra("taltetraAds")).getName());
    }

    @Test
    public void loaderShowsHidesAndMayBeNull() {
        VideoRewardAds.showLoader(true, loader);
        assertEquals(View.VISIBLE, loader.getVisibility());
        VideoRewardAds.showLoader(false, loader);
        assertEquals(View.GONE, loader.getVisibility());
        // The test passes as long as a null loader does not throw.
        VideoRewardAds.showLoader(true, null);
    }
}
