/*
 * One engine serves each paid ad. Its affkey is fixed at construction, the request mode equals the
 * ad type, and the publish flag is looked up under the userId itself.
 */
package com.sw.playablead.business.charge;

import com.sw.playablead.business.PlayableAdEngine;

/**
 * The engine of one paid playable ad (one affkey, one userId); its mode is its ad type.
 */
public class ChargeAdEngine extends PlayableAdEngine {
    private final String affkey;

    public ChargeAdEngine(String affkey, String userId, int adType) {
        this.affkey = affkey;
    }

    @Override
    protected String getAffkey() {
        return affkey;
    }

    @Override
    protected int modeOf(int adType) {
        return adType;
    }

    @Override
    protected String envKey(String userId) {
        return userId;
    }
}
