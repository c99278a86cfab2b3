/*
 * Both methods receive the placement name, so one callback can serve several placements.
 */
package com.up.ads.wrapper.interstitial;

/** Hears whether an interstitial of the placement became ready. */
public interface UPInterstitialLoadCallback {
    void onLoadSuccessed(String placement);

    void onLoadFailed(String placement);
}
