/*
 * Four formats. Rewarded video is the single constant REWARDVIDEO, with no underscore.
 */
package com.up.ads.adapter.core;

/** The ad formats a placement or a network unit serves. */
public enum AdType {
    BANNER, RECTANGLE, INTERSTITIAL, REWARDVIDEO
}
