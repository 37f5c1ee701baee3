package com.taltetra.mappstreetmaster.store.managers;

public class AdsManager {
    private static AdsManager instance;

    /**
     * The order VideoRewardAds tries the rewarded-video networks in: 1 Facebook, 2 AdMob,
     * 3 StartApp, 5 Vungle, 6 Fyber, 8 Unity, then 4, the app's own video, which never fails.
     * 9 plays Unity too, whose failure resumes after 8, so it is left out.
     */
    public Integer[] VideoRewardAdTypes = {1, 2, 3, 5, 6, 8, 4};
    public boolean adsFree;

    public static AdsManager get() {
        if (instance == null)
            instance = new AdsManager();
        return instance;
    }

    public void setAdsFree(boolean adsFree) {
        this.adsFree = adsFree;
    }
}
