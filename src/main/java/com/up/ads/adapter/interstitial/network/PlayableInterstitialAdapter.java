/*
 * Loads a playable interstitial. Each accepted load destroys any earlier ad, creates a new one
 * from the app key and the foreign-IP flag, and attaches the shared listener. It turns on debug
 * mode when the registry's debug time is positive and then starts loading. The listener routes
 * load results to the callback from the latest load, and click, display and close events to the
 * inherited listener. show sets the configured cpApId on the ad before showing it, and only when
 * isReady holds.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.core.registry.AdAdapterRegistry;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;

public class PlayableInterstitialAdapter extends InterstitialAdapter {

    private PlayableInterstitialAd interstitialAd;
    /**
     * Replaced on each accepted load and read by the shared listener.
     */
    private AdLoadCallback callback;

    private PlayableInterstitialAdapter(Context context) {
    }

    public static PlayableInterstitialAdapter create(Context context) {
        return new PlayableInterstitialAdapter(context);
    }

    PlayableAdListener adListener = new PlayableAdListener() {
        @Override
        public void onAdLoaded() {
            if (callback != null) {
                callback.onAdLoaded(adConfig.getSlotId());
            }
        }

        @Override
        public void onAdLoadFailed() {
            if (callback != null) {
                callback.onAdLoadFailed(adConfig.getSlotId(), "PlayableInterstitialAdapter failed ");
            }
        }

        @Override
        public void onAdClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdDisplayed() {
            if (listener != null) {
                listener.onAdDisplayed();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };

    @Override
    public void destroy() {
        // Detaches the listener before destroying the ad, so the destroyed ad cannot report back
        // to this adapter.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS.getName();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady()
                && SdkVersionChecker.hasPlayableAdsClasses();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // A missing config or empty app key returns before anything is stored or destroyed, so an
        // earlier ad is kept and nothing is reported.
        if (adConfig == null) {
            return;
        }

        if (TextUtils.isEmpty(adConfig.appKey)) {
            return;
        }

        this.callback = callback;

        // The new ad replaces any earlier one held in this field, which is destroyed first.
        destroy();
        interstitialAd = new PlayableInterstitialAd(UPAdsSdk.getContext(), adConfig.appKey, UPAdsSdk.sIsIpForeign);

        interstitialAd.setAdListener(adListener);
        // Example: a debug time of 0 gives false, and any positive value gives true.
        interstitialAd.setDebug(AdAdapterRegistry.getInstance().getDebugTime() > 0);
        interstitialAd.load();
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        if (isReady()) {
            // The cpApId is read from the current config at show time, not at load time.
            interstitialAd.setCpApId(adConfig.cpApId);
            interstitialAd.show();
        }
    }

}
