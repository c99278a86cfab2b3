package com.up.ads.adapter;

/**
 * The show listener of the networks that take one listener for the whole process: one slot for
 * interstitials (set/get), one for rewarded video (setListener/getListener).
 */
public class InterstitialListenerHolder {
    private static AdListener2 interstitialListener;
    private static AdListener2 rewardListener;

    public static void set(AdListener2 listener) {
        interstitialListener = listener;
    }

    public static AdListener2 get() {
        return interstitialListener;
    }

    public static void setListener(AdListener2 listener) {
        rewardListener = listener;
    }

    public static AdListener2 getListener() {
        return rewardListener;
    }
}
