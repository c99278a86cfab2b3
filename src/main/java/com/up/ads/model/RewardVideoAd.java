/*
 * Rewarded video placement that always runs in parallel mode. It carries a reward time and a
 * rewarded flag, both stored as given and defaulting to zero and false.
 */
package com.up.ads.model;

import com.up.ads.factory.AdFactory;

public class RewardVideoAd extends AdItem {
    private long rewardTime;
    private boolean rewarded;

    @Override
    public AdFactory.ExecType getExecType() {
        return AdFactory.ExecType.Parallel;
    }

    public void setRewardTime(long rewardTime) {
        this.rewardTime = rewardTime;
    }

    public long getRewardTime() {
        return rewardTime;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    @Override
    public com.up.ads.adapter.core.AdType getAdType() {
        return com.up.ads.adapter.core.AdType.REWARDVIDEO;
    }

}
