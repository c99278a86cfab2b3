/*
 * The reward variant of the recommended ad takes a PlayableRewardListener, so reward and no-reward
 * events can reach its listener.
 */
package com.sw.playablead.app;

/**
 * A recommended (house) playable reward ad (ad type 1), made by PlayableRecommendedAd.newRdAd.
 */
public class PlayableRecommendedRewardAd extends PlayableBaseRecommendedAd {
    PlayableRecommendedRewardAd() {
        super(1);
    }

    public void setAdListener(PlayableRewardListener listener) {
        super.setAdListener(listener);
    }
}
