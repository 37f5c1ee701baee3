/*
 * Gives other code one call, set, that starts Heyzap for an activity; BannerAds.loadHeyzap creates
 * Heyzap views but never starts the SDK itself.
 */
package com.taltetra.mappstreetmaster.store.ads;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.taltetra.mappstreetmaster.store.managers.AdsManager;

public abstract class HeyzapHelper {

  /**
   * Starts the Heyzap SDK when ads are enabled.
   */
  public static void set(Activity activity) {
    if (!AdsManager.get().isAdEnabled()) {
      return;
    }
    HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);
  }
}
