/*
 * The constructor is package-private, so only code in this package creates the ad; it passes type
 * 2 to PlayableBaseRecommendedAd.
 */
package com.sw.playablead.app;

/**
 * A recommended (house) playable interstitial (ad type 2), made by PlayableRecommendedAd.newIlAd.
 */
public class PlayableRecommendedInterstitialAd extends PlayableBaseRecommendedAd {
    PlayableRecommendedInterstitialAd() {
        super(2);
    }

    @Override
    public void setAdListener(PlayableAdListener listener) {
        super.setAdListener(listener);
    }
}
