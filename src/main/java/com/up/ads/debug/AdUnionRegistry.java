/*
 * Two fixed arrays of AdNetwork constants are turned into their config names on demand. Each
 * getter builds a new list, so callers may change it without touching the arrays, and each list
 * keeps its array's order.
 */
package com.up.ads.debug;

import com.up.ads.adapter.core.AdNetwork;

import java.util.ArrayList;

/**
 * The ad networks each debug list shows, by the names the ad config uses: those the interstitial
 * and the reward-video adapter factories build.
 */
public class AdUnionRegistry {

    private static final AdNetwork[] INTERSTITIAL = {AdNetwork.ADMOB, AdNetwork.FACEBOOK, AdNetwork.INNER,
            AdNetwork.NEND, AdNetwork.APPLOVIN, AdNetwork.IRONSOURCE, AdNetwork.CHARTBOOST, AdNetwork.PLAYABLEADS,
            AdNetwork.PLAYABLEADS_INNER, AdNetwork.AMAZON, AdNetwork.VK, AdNetwork.VUNGLE, AdNetwork.UNITY,
            AdNetwork.FACEBOOK_R, AdNetwork.ADCOLONY, AdNetwork.MAIO, AdNetwork.ADMOB_R, AdNetwork.IRONSOURCE_R};

    private static final AdNetwork[] REWARD_VIDEO = {AdNetwork.ADMOB_NEW, AdNetwork.VUNGLE, AdNetwork.FACEBOOK,
            AdNetwork.VK, AdNetwork.NEND, AdNetwork.ADCOLONY, AdNetwork.APPLOVIN, AdNetwork.UNITY, AdNetwork.MAIO,
            AdNetwork.ADMOB, AdNetwork.IRONSOURCE, AdNetwork.PLAYABLEADS, AdNetwork.PLAYABLEADS_INNER};

    public static ArrayList<String> getInterstitialUnions() {
        return names(INTERSTITIAL);
    }

    public static ArrayList<String> getRewardVideoUnions() {
        return names(REWARD_VIDEO);
    }

    /**
     * The header's summary: how many networks the interstitial list holds.
     */
    public static String getInterstitialInfo() {
        // Counts only the interstitial array; with the entries above it gives "18".
        return String.valueOf(INTERSTITIAL.length);
    }

    private static ArrayList<String> names(AdNetwork[] networks) {
        ArrayList<String> names = new ArrayList<>();
        for (AdNetwork network : networks) {
            names.add(network.getName());
        }
        return names;
    }
}
