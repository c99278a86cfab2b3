/*
 * Callbacks that AdEventReporter.dispatch calls for a playable ad, one per event action.
 */
package com.sw.playablead.app;

/**
 * Hears a playable ad, on the main thread.
 */
public interface PlayableAdListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClicked();

    void onAdDisplayed();

    void onAdClosed();
}
