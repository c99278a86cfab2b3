// Stand-in for Google Mobile Ads' RewardedAdCallback, pre-v20 API (outside, not rebuilt): the
// show events of a rewarded ad; only the reward must be overridden.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
