/*
 * Keeps at most one paid reward ad per process behind a synchronized factory.
 */
package com.sw.playablead.app;

import android.content.Context;
import android.text.TextUtils;

/**
 * A paid playable reward ad (ad type 1): getInstance gives the same one while its affkey stays,
 * and a new one after destroy().
 */
public class PlayableRewardAd extends PlayableBaseChargeAd {
    private static PlayableRewardAd instance;

    private PlayableRewardAd(Context context, String affkey, boolean isTest) {
        super(context, 1, affkey, isTest);
    }

    public static synchronized PlayableRewardAd getInstance(Context context, String affkey, boolean isTest) {
        // A new instance replaces the old one when none exists, when its playableADEngine is null
        // or when the affkey differs. TextUtils.equals treats two nulls as equal, so a null affkey
        // reuses an instance that also has a null affkey.
        if (instance == null || instance.playableADEngine == null || !TextUtils.equals(instance.affkey, affkey)) {
            instance = new PlayableRewardAd(context, affkey, isTest);
        }
        return instance;
    }

    public void setAdListener(PlayableRewardListener listener) {
        super.setAdListener(listener);
    }
}
