// Stand-in for Facebook's bidding kit FBAdBidFormat (outside, not rebuilt): the formats bid for.
package com.facebook.bidding;

public enum FBAdBidFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
