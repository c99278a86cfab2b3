/*
 * Two static slots that each set call replaces whole. Nothing clears them, so a get returns null
 * until the first set and the last listener set after that.
 */
package com.up.ads.adapter;

/**
 * The show listener of the networks that take one listener for the whole process: one slot for
 * interstitials (set/get), one for rewarded video (setRewardListener/getRewardListener).
 */
public class InterstitialListenerHolder {
    /**
     * Static, so one value is shared by every adapter instance in the process.
     */
    private static BaseAdListener interstitialListener;
    private static BaseAdListener rewardListener;

    public static void set(BaseAdListener listener) {
        interstitialListener = listener;
    }

    public static BaseAdListener get() {
        return interstitialListener;
    }

    public static void setRewardListener(BaseAdListener listener) {
        rewardListener = listener;
    }

    public static BaseAdListener getRewardListener() {
        return rewardListener;
    }
}
