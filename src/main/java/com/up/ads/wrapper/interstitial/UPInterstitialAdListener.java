/*
 * Show-time events, separate from the load outcome reported through UPInterstitialLoadCallback.
 */
package com.up.ads.wrapper.interstitial;

/** Hears a shown interstitial: displayed, clicked, closed. */
public interface UPInterstitialAdListener {
    void onDisplayed();

    void onClicked();

    void onClosed();
}
