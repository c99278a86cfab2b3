/*
 * Synchronized lazy singleton. The first getInstance builds the wrapper from the given activity
 * and starts preloading. Later calls ignore their activity argument and return the same instance.
 */
package com.up.ads.wrapper.video;

import android.app.Activity;

/**
 * The game's rewarded video: one placement, so one instance, made on the first call and preloaded.
 */
public class UPRewardVideoAd extends RewardVideoWrapper {
    private static UPRewardVideoAd sInstance;

    private UPRewardVideoAd(Activity activity) {
        super(activity);
    }

    public static synchronized UPRewardVideoAd getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UPRewardVideoAd(activity);
            sInstance.preloadAd();
        }
        return sInstance;
    }
}
