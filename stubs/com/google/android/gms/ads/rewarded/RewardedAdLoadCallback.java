// Stand-in for Google Mobile Ads' RewardedAdLoadCallback, pre-v20 API (outside, not rebuilt): an
// abstract class whose callbacks do nothing unless overridden.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
