// Stand-in for Google Mobile Ads' RewardItem (outside, not rebuilt): the reward a user earned; the
// app reads nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * Google's declares getType and getAmount; this stub declares none.
 */
public interface RewardItem {
}
