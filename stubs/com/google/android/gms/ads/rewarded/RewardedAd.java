// Stand-in for Google Mobile Ads' RewardedAd, pre-v20 API (outside, not rebuilt): a load with a
// non-empty ad unit id calls onRewardedAdLoaded, an empty one onRewardedAdFailedToLoad; show calls
// onRewardedAdOpened, onUserEarnedReward, then onRewardedAdClosed (onRewardedAdFailedToShow when
// nothing is loaded). Callbacks arrive on the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        main.post(() -> {
            loaded = !TextUtils.isEmpty(adUnitId);
            if (loaded) callback.onRewardedAdLoaded();
            else callback.onRewardedAdFailedToLoad(1);
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        final boolean ready = loaded;
        loaded = false;
        main.post(() -> {
            if (!ready) {
                callback.onRewardedAdFailedToShow(3);
                return;
            }
            // Google's SDK plays the ad and calls these as the user watches and closes it; this
            // stub calls all three at once.
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem() {
            });
            callback.onRewardedAdClosed();
        });
    }
}
