/*
 * A shared singleton: setAffkey changes the affkey for every later request of every recommended
 * ad.
 */
package com.sw.playablead.business.recommend;

import com.sw.playablead.business.PlayableAdEngine;

/**
 * The one engine of all recommended (house) playable ads, told apart by userId; their modes
 * follow the paid ones' (reward 3, interstitial 4).
 */
public class RecommendedAdEngine extends PlayableAdEngine {
    private static final RecommendedAdEngine INSTANCE = new RecommendedAdEngine();

    private volatile String affkey;

    public static RecommendedAdEngine getInstance() {
        return INSTANCE;
    }

    public void setAffkey(String affkey) {
        this.affkey = affkey;
    }

    @Override
    public String getAffkey() {
        return affkey;
    }

    @Override
    protected int modeOf(int adType) {
        // Reward type 1 maps to mode 3, and interstitial type 2 maps to mode 4.
        return adType + 2;
    }

    @Override
    protected String envKey(String userId) {
        // A single fixed key, so all recommended ads share one publish flag.
        return "PlayableRecommendedAd";
    }
}
