/*
 * Show-time events, apart from the load outcome in UPRewardVideoLoadCallback; only the no-reward
 * event carries a reason.
 */
package com.up.ads.wrapper.video;

/** Hears a shown rewarded video: displayed, clicked, rewarded or not (with the reason), closed. */
public interface UPRewardVideoAdListener {
    void onVideoAdDisplayed();

    void onVideoAdClicked();

    void onVideoAdReward();

    void onVideoAdDontReward(String reason);

    void onVideoAdClosed();
}
