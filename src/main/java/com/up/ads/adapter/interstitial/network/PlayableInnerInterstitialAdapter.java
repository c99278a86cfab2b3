/*
 * Loads a recommended playable interstitial. load checks the config and app key, stores the
 * callback and hands loadAd to AdResourceHelper.runTask. That task initializes the SDK with the
 * app key and the foreign-IP flag, obtains an ad the first time and starts its load. Any throwable
 * in the task becomes a load failure on the stored callback. The shared adListener sends load
 * results to that callback, and click, display and close events to the inherited listener. show
 * plays the ad only when isReady holds.
 */
package com.up.ads.adapter.interstitial.network;

import android.content.Context;
import android.text.TextUtils;

import com.sw.playablead.app.PlayableAdListener;
import com.sw.playablead.app.PlayableRecommendedAd;
import com.sw.playablead.app.PlayableRecommendedInterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.mediation.loader.AdLoadCallback;
import com.up.ads.adapter.core.AdNetwork;
import com.up.ads.dexloader.SdkVersionChecker;
import com.up.ads.identity.AdResourceHelper;

public class PlayableInnerInterstitialAdapter extends InterstitialAdapter {

    /**
     * Obtained by the first loadAd and reused until destroy clears the reference.
     */
    private PlayableRecommendedInterstitialAd interstitialAd;
    private AdLoadCallback callback;

    private PlayableInnerInterstitialAdapter(Context context) {
    }

    public static PlayableInnerInterstitialAdapter create(Context context) {
        return new PlayableInnerInterstitialAdapter(context);
    }

    /**
     * Load results read the callback field, so a reused ad reports to the caller of the latest
     * load.
     */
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
                callback.onAdLoadFailed(adConfig.getSlotId(), "PlayableInnerInterstitialAdapter failed ");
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

    private void loadAd() {
        // The SDK is initialized on every load, before the ad is obtained or loaded.
        PlayableRecommendedAd.init(UPAdsSdk.getContext(), adConfig.appKey, UPAdsSdk.sIsIpForeign);

        if (interstitialAd == null) {
            interstitialAd = PlayableRecommendedAd.newIlAd();
        }

        // The listener is set on every load, not only when the ad is created.
        interstitialAd.setAdListener(adListener);
        interstitialAd.load();
    }

    @Override
    public void destroy() {
        // Only detaches the listener and drops the reference; no destroy method is called on the
        // ad.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public String getType() {
        return AdNetwork.PLAYABLEADS_INNER.getName();
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady()
                && SdkVersionChecker.hasPlayableAdsInnerClasses();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // A missing config or empty app key returns before the callback is stored, so nothing is
        // reported.
        if (adConfig == null) {
            return;
        }

        if (TextUtils.isEmpty(adConfig.appKey)) {
            return;
        }

        this.callback = callback;

        AdResourceHelper.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAd();
                }catch (Throwable t){
                    if (PlayableInnerInterstitialAdapter.this.callback != null) {
                        // The failure message carries the throwable's message; init, ad creation
                        // and load all run inside this try.
                        PlayableInnerInterstitialAdapter.this.callback.onAdLoadFailed(adConfig.getSlotId(), "PlayableInnerInterstitialAdapter failed with throwable: " + t.getMessage());
                    }
                }
            }
        });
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
            // The result of show is not checked, so nothing is reported if the ad fails to play.
            interstitialAd.show();
        }
    }

}
