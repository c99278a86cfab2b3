/*
 * Each constant carries one lowercase string, and getName, getKey and getValue all return that
 * same string. Callers can therefore use any of the three.
 */
package com.up.ads.adapter.core;

/**
 * The ad networks the SDK mediates, each under the name the ad config and the adapter factories
 * use for it.
 */
public enum AdNetwork {
    /**
     * The constants ending in _R, _NEW or _INNER have names of their own, distinct from their base
     * network's name.
     */
    ADMOB("admob"), ADMOB_NEW("admob_new"), ADMOB_R("admob_r"), ADCOLONY("adcolony"), UNITY("unity"),
    VUNGLE("vungle"), APPLOVIN("applovin"), CHARTBOOST("chartboost"), PLAYABLEADS("playableads"),
    PLAYABLEADS_INNER("playableads_inner"), FACEBOOK("facebook"), FACEBOOK_R("facebook_r"),
    IRONSOURCE("ironsource"), IRONSOURCE_R("ironsource_r"), VK("vk"), MAIO("maio"), NEND("nend"),
    INNER("inner"), AMAZON("amazon");

    private final String name;

    AdNetwork(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public String getValue() {
        return name;
    }
}
