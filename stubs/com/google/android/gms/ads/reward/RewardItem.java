// Stand-in for AdMob (not rebuilt): no reward is ever given.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
