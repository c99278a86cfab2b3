/*
 * The public paid interstitial passes its context, affkey, test flag and type 2 to
 * PlayableBaseChargeAd, and narrows nothing but setAdListener.
 */
package com.sw.playablead.app;

import android.content.Context;

/**
 * A paid playable interstitial (ad type 2).
 */
public class PlayableInterstitialAd extends PlayableBaseChargeAd {
    private String cpApId;

    public PlayableInterstitialAd(Context context, String affkey, boolean isTest) {
        super(context, 2, affkey, isTest);
    }

    @Override
    public void setAdListener(PlayableAdListener listener) {
        super.setAdListener(listener);
    }

    public void setCpApId(String cpApId) {
        this.cpApId = cpApId;
    }
}
